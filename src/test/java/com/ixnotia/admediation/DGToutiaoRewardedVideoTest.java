/*
 * Covers DGToutiaoRewardedVideo's load-and-play path, a show before any load, a load with
 * incomplete extras, and playback reaching the static global listener after the ad's own listener
 * is cleared. The MoPub rewarded test imports PLAYED and rec, so both adapters are held to the
 * same playback sequence. Playback callbacks arrive through the main looper, so each test idles it
 * after show.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.type.DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR;
import static com.ixnotia.admediation.type.DGAdErrorCode.VIDEO_NOT_AVAILABLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DGToutiaoRewardedVideoTest {
    /**
     * The list is compared exactly, so each of these callbacks must reach the recording listener
     * with no arguments.
     */
    static final List<String> PLAYED = List.of(
            "onRewardedVideoStarted", "onRewardedVideoCompleted", "onRewardedVideoClosed");

    static DGAdRewardedVideoCustomEventListener rec(List<Object> log) {
        return Listeners.recording(DGAdRewardedVideoCustomEventListener.class, log);
    }

    /**
     * Grants INTERNET, loads with full extras and idles so the load result arrives, then calls
     * show. Callers must idle again to receive the playback callbacks.
     */
    private DGToutiaoRewardedVideo loadAndShow(String id, List<Object> log) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        DGToutiaoRewardedVideo ad = new DGToutiaoRewardedVideo();
        ad.loadRewardedVideo(Robolectric.buildActivity(Activity.class).setup().get(), rec(log),
                Map.of("platform_app_id", "app", "platform_app_name", "game", "platform_slot_id", id));
        shadowOf(Looper.getMainLooper()).idle();
        ad.show();
        return ad;
    }

    @Test
    public void loadsAndPlaysThrough() {
        List<Object> log = new ArrayList<>();
        DGToutiaoRewardedVideo ad = loadAndShow("tr-1", log);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onRewardedVideoLoadSuccess", log.get(0));
        // subList(1, ...) skips the load-success entry, leaving only the playback sequence.
        assertEquals(PLAYED, log.subList(1, log.size()));
        // a shown ad is spent
        assertFalse(ad.isReady());
    }

    @Test
    public void showWhenNotReadyAndPlaybackWithoutOwnListener() {
        List<Object> own = new ArrayList<>(), global = new ArrayList<>();
        DGToutiaoRewardedVideo notLoaded = new DGToutiaoRewardedVideo();
        notLoaded.setAdListener(rec(own));
        // Showing before any load reports onRewardedVideoPlaybackError with VIDEO_NOT_AVAILABLE.
        notLoaded.show();
        // Extras with only a slot id fail, and no idle comes before the assertion, so this failure
        // is reported synchronously.
        notLoaded.loadRewardedVideo(Robolectric.buildActivity(Activity.class).setup().get(), rec(own),
                Map.of("platform_slot_id", "tr-x"));
        assertEquals(List.of("onRewardedVideoPlaybackError", VIDEO_NOT_AVAILABLE,
                "onRewardedVideoLoadFailure", ADAPTER_CONFIGURATION_ERROR), own);

        // The global listener is static, so the finally block resets it to null to keep it out of
        // later tests.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(rec(global));
        try {
            // The own listener is cleared after show but before idle, so the queued playback
            // callbacks find no own listener.
            loadAndShow("tr-2", new ArrayList<>()).setAdListener(null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
        }
        // a playing ad whose own listener is gone still reports to the global one
        assertEquals(PLAYED, global);
    }
}
