/*
 * Calls SDKInitialState.checkFacebookInit twice on the Robolectric application and checks that the
 * Audience Network SDK ends up initialized and that the second call changes nothing.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.*;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKInitialStateTest {
    @Test
    public void initializesAudienceNetworkOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SDKInitialState.checkFacebookInit(app);
        // Log lines under the SDK's tag stand for initialization runs, so the first call may add
        // one line or none, and the second call must add no more.
        int inits = ShadowLog.getLogsForTag("AudienceNetworkAds").size();
        SDKInitialState.checkFacebookInit(app);
        assertTrue(AudienceNetworkAds.isInitialized(app));
        assertTrue(inits <= 1);
        assertEquals(inits, ShadowLog.getLogsForTag("AudienceNetworkAds").size());
    }
}
