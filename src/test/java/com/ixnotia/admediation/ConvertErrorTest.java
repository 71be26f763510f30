/*
 * Checks that ConvertError turns IronSource integer codes and MoPub error enums into DGAdErrorCode
 * values, including the fallback for codes it does not list and for a null MoPub code.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.type.DGAdErrorCode.*;
import static org.junit.Assert.assertEquals;

import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertErrorTest {

    @Test
    public void mapsIronSourceAndMoPubCodes() {
        assertEquals(NETWORK_NO_FILL, ConvertError.fromIronSource(509));
        assertEquals(NO_CONNECTION, ConvertError.fromIronSource(520));
        // Both 1052 and 1055 map to NETWORK_TIMEOUT, while 508, next to the no-fill code, falls
        // through to UNSPECIFIED.
        assertEquals(NETWORK_TIMEOUT, ConvertError.fromIronSource(1052));
        assertEquals(NETWORK_TIMEOUT, ConvertError.fromIronSource(1055));
        assertEquals(UNSPECIFIED, ConvertError.fromIronSource(508));
        assertEquals(NO_CONNECTION, ConvertError.fromMopub(MoPubErrorCode.NO_CONNECTION));
        // A null MoPub code gives UNSPECIFIED rather than throwing.
        assertEquals(UNSPECIFIED, ConvertError.fromMopub(null));
    }
}
