/*
 * Tests IronSourceInterstitial2 against the DGIronSource singleton, which receives IronSource
 * callbacks by instance id and passes them on to the listener registered for that id. Load results
 * can take real time to arrive, so await polls a condition while idling the looper. The tests
 * cover load, show and dismiss; configuration and offline failures; a ready callback for an id
 * nobody loaded; a callback for another id sent straight to an adapter; and whether invalidating
 * one adapter leaves a later adapter's listener for the same id in place.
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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IronSourceInterstitial2Test {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs up to 200 rounds of idling the looper and sleeping 10 ms, about two seconds in all,
     * then asserts the condition so that a timeout fails instead of passing silently.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Passes the app id and instance id under DGIronSource's keys and returns the adapter so the
     * caller can show or invalidate it.
     */
    private IronSourceInterstitial2 load(String id, List<Object> calls) {
        IronSourceInterstitial2 ad = new IronSourceInterstitial2();
        ad.loadInterstitial(activity, Listeners.recording(DGAdInterstitialCustomEventListener.class, calls),
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, id));
        return ad;
    }

    /**
     * Without this grant, loads are expected to fail with NO_CONNECTION.
     */
    private void online() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @Test
    public void loadsShowsAndDismisses() throws Exception {
        online();
        List<Object> calls = new ArrayList<>();
        IronSourceInterstitial2 ad = load("isi_flow", calls);
        await(() -> !calls.isEmpty());
        // The interstitial init flag is set once a load has completed.
        assertTrue(DGIronSource.isInterstitialInited());
        ad.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), calls);
    }

    @Test
    public void failuresUnclaimedAdsAndForeignIds() throws Exception {
        List<Object> bad = new ArrayList<>(), off = new ArrayList<>(), b = new ArrayList<>();
        DGAdInterstitialCustomEventListener badListener = Listeners.recording(DGAdInterstitialCustomEventListener.class, bad);
        // Missing instance id, missing app id and a null activity each fail with
        // ADAPTER_CONFIGURATION_ERROR, three failure pairs in all.
        new IronSourceInterstitial2().loadInterstitial(activity, badListener, Map.of(DGIronSource.KEY_APP_ID, "app"));
        new IronSourceInterstitial2().loadInterstitial(activity, badListener, Map.of(DGIronSource.KEY_INSTANCE_ID, "isi_x"));
        new IronSourceInterstitial2().loadInterstitial(null, badListener,
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isi_x"));
        // INTERNET is still ungranted at this point, so this load produces the NO_CONNECTION
        // failure.
        load("isi_off", off);
        await(() -> !off.isEmpty());
        assertEquals(List.of("onInterstitialFailed", ADAPTER_CONFIGURATION_ERROR, "onInterstitialFailed",
                ADAPTER_CONFIGURATION_ERROR, "onInterstitialFailed", ADAPTER_CONFIGURATION_ERROR), bad);
        assertEquals(List.of("onInterstitialFailed", NO_CONNECTION), off);

        online();
        IronSourceInterstitial2 ad = load("isi_b", b);
        await(() -> !b.isEmpty());
        // Together these two calls add to b only one NETWORK_NO_FILL failure; the opened callback
        // for a different id adds no onInterstitialShown.
        DGIronSource.getInstance().onInterstitialAdReady("isi_nobody");
        ad.onInterstitialAdOpened("isi_other");
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialFailed", NETWORK_NO_FILL), b);
        assertTrue(ShadowLog.getLogsForTag("DGAd").stream()
                .anyMatch(l -> l.msg.startsWith("DGAdEvent ready:") && l.msg.contains("isi_nobody")));
        // four loads set consent and initialise the interstitial unit at most once
        assertTrue(ShadowLog.getLogsForTag("IronSource").stream().filter(l -> l.msg.startsWith("setConsent")).count() <= 1);
        assertTrue(ShadowLog.getLogsForTag("IronSource").stream().filter(l -> l.msg.startsWith("initISDemandOnly")).count() <= 1);
    }

    @Test
    public void invalidateRemovesOnlyItsOwnListener() throws Exception {
        online();
        List<Object> a = new ArrayList<>(), b = new ArrayList<>();
        // Two adapters load the same instance id, so whether a callback reaches b shows whose
        // listener the singleton holds.
        IronSourceInterstitial2 first = load("isi_same", a);
        await(() -> !a.isEmpty());
        IronSourceInterstitial2 second = load("isi_same", b);
        // After invalidating first, the close still reaches b as onInterstitialDismissed; after
        // second.onInvalidate the next close adds nothing, so b ends with two entries.
        first.onInvalidate();
        DGIronSource.getInstance().onInterstitialAdClosed("isi_same");
        second.onInvalidate();
        DGIronSource.getInstance().onInterstitialAdClosed("isi_same");
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialDismissed"), b);
    }
}
