/*
 * Checks MopubInterstitial's load, show and dismiss; its failures for a missing placement and for
 * being offline; a show on an unready ad, reported as a dismissal; and an invalidate while MoPub's
 * init is pending, which leaves nothing loaded. The log and the ad are per test instance, and the
 * load helper builds a fresh activity each time and idles the looper.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.mopub.common.MoPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MopubInterstitialTest {
    private final List<Object> log = new ArrayList<>();
    private final MopubInterstitial ad = new MopubInterstitial();

    private void load(String id) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.loadInterstitial(activity, Listeners.recording(DGAdInterstitialCustomEventListener.class, log),
                Map.of(MopubInterstitial.PLACEMENT_ID_KEY, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsShowsAndDismisses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        load("mi-1");
        assertTrue(ad.isReady());
        ad.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), log);
    }

    @Test
    public void failuresAndShowWhenNotReadyIsReportedAsDismissed() {
        // A separate adapter with empty extras logs its configuration failure first, then the
        // shared ad's offline load logs NO_CONNECTION.
        new MopubInterstitial().loadInterstitial(Robolectric.buildActivity(Activity.class).setup().get(),
                Listeners.recording(DGAdInterstitialCustomEventListener.class, log), Map.of());
        load("mi-2");
        assertFalse(ad.isReady());
        // Showing while not ready logs onInterstitialDismissed with no error code after it.
        ad.showInterstitial();
        assertEquals(List.of("onInterstitialFailed", DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR,
                "onInterstitialFailed", DGAdErrorCode.NO_CONNECTION, "onInterstitialDismissed"), log);
    }

    // Its own sandbox (instrumentedPackages differs), so MoPub's init is still pending at this load.
    @Test
    @Config(instrumentedPackages = "com.mopub.mobileads")
    public void invalidatedWhileInitIsPendingLoadsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // In this sandbox MoPub is uninitialised, so the load has to wait for init to finish.
        assertFalse(MoPub.isSdkInitialized());
        ad.loadInterstitial(Robolectric.buildActivity(Activity.class).setup().get(),
                Listeners.recording(DGAdInterstitialCustomEventListener.class, log),
                Map.of(MopubInterstitial.PLACEMENT_ID_KEY, "mi-3"));
        // Invalidating before the looper runs means that nothing is ready once the pending init
        // completes.
        ad.onInvalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isReady());
    }
}
