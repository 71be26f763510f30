/*
 * Exercises MopubRewardedVideo and the DGMopub singleton, which routes MoPub rewarded-video
 * callbacks, each naming ad units, to the listener registered for each unit. The tests check that
 * playing one unit leaves another unit's listener untouched, that a reward naming several units
 * reaches each unit once, and that playback falls back to the static global listener once the ad's
 * own listener is cleared. They also check that show-before-ready and a missing placement fail,
 * and that routing still works after the caller's ad-unit string is garbage-collected.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.DGToutiaoRewardedVideoTest.PLAYED;
import static com.ixnotia.admediation.DGToutiaoRewardedVideoTest.rec;
import static com.ixnotia.admediation.type.DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR;
import static com.ixnotia.admediation.type.DGAdErrorCode.VIDEO_NOT_AVAILABLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MopubRewardedVideoTest {
    /**
     * Uses the application context rather than an activity, grants INTERNET, and idles so the load
     * result is already logged on return.
     */
    private MopubRewardedVideo load(String id, List<Object> log) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MopubRewardedVideo ad = new MopubRewardedVideo();
        ad.loadRewardedVideo(RuntimeEnvironment.getApplication(), rec(log),
                Map.of(MopubRewardedVideo.PLACEMENT_ID_KEY, id));
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void eachUnitGetsOnlyItsOwnCallbacksAndReward() {
        List<Object> a = new ArrayList<>(), b = new ArrayList<>();
        MopubRewardedVideo adA = load("mr-a", a);
        MopubRewardedVideo adB = load("mr-b", b);
        adA.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onRewardedVideoLoadSuccess", a.get(0));
        assertEquals(PLAYED, a.subList(1, a.size()));
        // Playing mr-a must leave b with nothing beyond its load success.
        assertEquals(List.of("onRewardedVideoLoadSuccess"), b);
        assertTrue(adB.isReady());
        // one reward naming both units reaches each unit's own listener once
        DGMopub.getInstance().onRewardedVideoCompleted(Set.of("mr-a", "mr-b"), new MoPubReward("coins", 1));
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoCompleted"), b);
        assertEquals("onRewardedVideoCompleted", a.get(a.size() - 1));
        // a has 1 load success, 3 played entries and 1 extra completion, so PLAYED.size() + 2 = 5
        // entries.
        assertEquals(PLAYED.size() + 2, a.size());
    }

    @Test
    public void globalFallbackAndShowWhenNotReady() {
        List<Object> own = new ArrayList<>(), global = new ArrayList<>();
        MopubRewardedVideo ad = load("mr-c", own);
        ad.show();
        // The listener is cleared after show but before idle, so the queued playback goes to the
        // global listener set next.
        ad.setAdListener(null);
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(rec(global));
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
        }
        assertEquals(PLAYED, global);
        ad.setAdListener(rec(own));
        // The ad has already been shown once, so it is spent and this show logs a playback error
        // with VIDEO_NOT_AVAILABLE.
        ad.show();
        // Empty extras fail with ADAPTER_CONFIGURATION_ERROR synchronously, since no idle comes
        // before the assertion.
        new MopubRewardedVideo().loadRewardedVideo(RuntimeEnvironment.getApplication(), rec(own), Map.of());
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoPlaybackError",
                VIDEO_NOT_AVAILABLE, "onRewardedVideoLoadFailure", ADAPTER_CONFIGURATION_ERROR), own);
    }

    @Test
    public void callbacksStillReachTheListenerAfterTheCallersAdUnitStringIsCollected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> log = new ArrayList<>();
        // Calls DGMopub directly with a raw MoPub listener and a separate String key; System.gc
        // runs before the playback callbacks are delivered.
        DGMopub.getInstance().loadRewardedVideo(Listeners.recording(MoPubRewardedVideoListener.class, log),
                new String("mr-d"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onRewardedVideoLoadSuccess", log.get(0));
        log.clear();
        MoPubRewardedVideos.showRewardedVideo("mr-d");
        System.gc();
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll is used because the raw MoPub callbacks also log their arguments, so the log
        // is not exactly PLAYED.
        assertTrue(log.containsAll(PLAYED));
    }
}
