/*
 * Drives DGToutiaoInterstial through load, show and its failure paths with a recording listener.
 * The main looper is idled after each load so that posted callbacks land in the shared log. A
 * valid load needs an app id, app name and slot id in the extras, which slot builds. The file also
 * pins DGToutiao.getErrorCode's mapping and its fallback.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.type.DGAdErrorCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DGToutiaoInterstialTest {
    /**
     * JUnit creates a new instance for each test method, so this log and the ad start fresh per
     * test but are shared by all the loads within one test.
     */
    private final List<Object> log = new ArrayList<>();
    private final DGToutiaoInterstial ad = new DGToutiaoInterstial();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every load reuses the same ad object and idles the looper afterwards, so the result is in
     * the log when load returns.
     */
    private void load(Map<String, Object> extras) {
        ad.loadInterstitial(activity, Listeners.recording(DGAdInterstitialCustomEventListener.class, log),
                extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> slot(String id) {
        return Map.of("platform_app_id", "app", "platform_app_name", "game", "platform_slot_id", id);
    }

    @Test
    public void loadsShowsAndDismisses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        load(slot("ti-1"));
        assertTrue(ad.isReady());
        // Shown and dismissed are both logged once the looper runs, with nothing in between to
        // close the ad.
        ad.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), log);
    }

    @Test
    public void failuresShowBeforeLoadAndErrorCodes() {
        // A never-loaded ad that has only a listener reports show as onInterstitialDismissed, with
        // no error code.
        DGToutiaoInterstial notLoaded = new DGToutiaoInterstial();
        notLoaded.setAdListener(Listeners.recording(DGAdInterstitialCustomEventListener.class, log));
        notLoaded.showInterstitial();
        // Extras missing the app id and name fail with ADAPTER_CONFIGURATION_ERROR.
        load(Map.of("platform_slot_id", "ti-2"));
        // These extras are complete, but INTERNET is not granted, so both loads fail with
        // NO_CONNECTION.
        load(slot("ti-3"));
        load(slot("ti-4"));
        assertEquals(List.of("onInterstitialDismissed", "onInterstitialFailed", ADAPTER_CONFIGURATION_ERROR,
                "onInterstitialFailed", NO_CONNECTION, "onInterstitialFailed", NO_CONNECTION), log);
        // two valid loads initialise the SDK at most once
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").size() <= 1);
        assertEquals(NETWORK_INVALID_STATE, DGToutiao.getErrorCode(40000));
        assertEquals(LOAD_TOO_FREQUENTLY_ERROR, DGToutiao.getErrorCode(-8));
        assertEquals(SERVER_ERROR, DGToutiao.getErrorCode(50001));
        // Unlisted codes map to ADAPTER_CONFIGURATION_ERROR here, not to UNSPECIFIED as in the
        // other mappers.
        assertEquals(ADAPTER_CONFIGURATION_ERROR, DGToutiao.getErrorCode(12345));
    }
}
