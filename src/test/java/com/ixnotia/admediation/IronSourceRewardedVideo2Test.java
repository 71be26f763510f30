/*
 * Exercises IronSourceRewardedVideo2 through the DGIronSource singleton and reuses the
 * interstitial test's await to wait for load results. It checks a full load, show, reward and
 * close sequence, and that a load success arriving during playback is dropped. It also checks that
 * bad configuration fails at once, that a load success for an unclaimed id becomes a no-fill
 * failure for a waiting adapter, and that playback callbacks for an id with no registered listener
 * fall back to the static global listener.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.IronSourceInterstitial2Test.await;
import static com.ixnotia.admediation.type.DGAdErrorCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IronSourceRewardedVideo2Test {

    @Test
    public void loadsShowsRewardsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> calls = new ArrayList<>();
        IronSourceRewardedVideo2 ad = new IronSourceRewardedVideo2();
        ad.loadRewardedVideo(activity, Listeners.recording(DGAdRewardedVideoCustomEventListener.class, calls),
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_flow"));
        await(() -> !calls.isEmpty());
        // The rewarded-video init flag is set once a load has completed.
        assertTrue(DGIronSource.isRewardedVideoInited());
        ad.show();
        // a load result arriving while the ad plays is not passed on
        DGIronSource.getInstance().onRewardedVideoAdLoadSuccess("isr_flow");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoStarted",
                "onRewardedVideoCompleted", "onRewardedVideoClosed"), calls);
    }

    @Test
    public void invalidConfigFailsAndAnUnclaimedAdFailsTheOthers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> bad = new ArrayList<>(), b = new ArrayList<>();
        DGAdRewardedVideoCustomEventListener badListener = Listeners.recording(DGAdRewardedVideoCustomEventListener.class, bad);
        // Missing app id and null activity both fail synchronously with
        // ADAPTER_CONFIGURATION_ERROR, before any await.
        new IronSourceRewardedVideo2().loadRewardedVideo(activity, badListener, Map.of(DGIronSource.KEY_INSTANCE_ID, "isr_x"));
        new IronSourceRewardedVideo2().loadRewardedVideo(null, badListener,
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_x"));
        assertEquals(List.of("onRewardedVideoLoadFailure", ADAPTER_CONFIGURATION_ERROR,
                "onRewardedVideoLoadFailure", ADAPTER_CONFIGURATION_ERROR), bad);

        new IronSourceRewardedVideo2().loadRewardedVideo(activity, Listeners.recording(DGAdRewardedVideoCustomEventListener.class, b),
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_b"));
        await(() -> !b.isEmpty());
        // A load success for an id with no listener reaches b as a NETWORK_NO_FILL failure, logged
        // after b's own success.
        DGIronSource.getInstance().onRewardedVideoAdLoadSuccess("isr_nobody");
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoLoadFailure", NETWORK_NO_FILL), b);
    }

    @Test
    public void playbackWithoutInstanceListenerGoesToGlobalListener() {
        List<Object> calls = new ArrayList<>();
        // The global listener is static, so the finally block below clears it.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(Listeners.recording(DGAdRewardedVideoCustomEventListener.class, calls));
        try {
            // Opened, rewarded and closed for an unregistered id reach the global listener as
            // started, completed and closed.
            DGIronSource.getInstance().onRewardedVideoAdOpened("isr_nobody");
            DGIronSource.getInstance().onRewardedVideoAdRewarded("isr_nobody");
            DGIronSource.getInstance().onRewardedVideoAdClosed("isr_nobody");
            // a listener stays registered after the caller's instance id string is collected
            DGIronSource.getInstance().setRewaredVideoListener(new String("isr_own"),
                    Listeners.recording(ISDemandOnlyRewardedVideoListener.class, calls));
            System.gc();
            DGIronSource.getInstance().onRewardedVideoAdOpened("isr_own");
        } finally {
            DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
        }
        assertEquals(List.of("onRewardedVideoStarted", "onRewardedVideoCompleted", "onRewardedVideoClosed",
                "onRewardedVideoAdOpened", "isr_own"), calls);
    }
}
