package com.ixnotia.admediation;

import static com.ixnotia.admediation.IronSourceInterstitial2Test.await;
import static com.ixnotia.admediation.IronSourceInterstitial2Test.rec;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IronSourceRewardedVideo2Test {

    @Test
    public void loadsShowsRewardsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<String> calls = new ArrayList<>();
        IronSourceRewardedVideo2 ad = new IronSourceRewardedVideo2();
        ad.loadRewardedVideo(activity, rec(DGAdRewardedVideoCustomEventListener.class, calls),
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_flow"));
        await(() -> !calls.isEmpty());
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
        List<String> bad = new ArrayList<>(), b = new ArrayList<>();
        DGAdRewardedVideoCustomEventListener badListener = rec(DGAdRewardedVideoCustomEventListener.class, bad);
        new IronSourceRewardedVideo2().loadRewardedVideo(activity, badListener, Map.of(DGIronSource.KEY_INSTANCE_ID, "isr_x"));
        new IronSourceRewardedVideo2().loadRewardedVideo(null, badListener,
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_x"));
        assertEquals(Collections.nCopies(2, "onRewardedVideoLoadFailure[ADAPTER_CONFIGURATION_ERROR]"), bad);

        new IronSourceRewardedVideo2().loadRewardedVideo(activity, rec(DGAdRewardedVideoCustomEventListener.class, b),
                Map.of(DGIronSource.KEY_APP_ID, "app", DGIronSource.KEY_INSTANCE_ID, "isr_b"));
        await(() -> !b.isEmpty());
        DGIronSource.getInstance().onRewardedVideoAdLoadSuccess("isr_nobody");
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoLoadFailure[NETWORK_NO_FILL]"), b);
    }

    @Test
    public void playbackWithoutInstanceListenerGoesToGlobalListener() {
        List<String> calls = new ArrayList<>();
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(rec(DGAdRewardedVideoCustomEventListener.class, calls));
        try {
            DGIronSource.getInstance().onRewardedVideoAdOpened("isr_nobody");
            DGIronSource.getInstance().onRewardedVideoAdRewarded("isr_nobody");
            DGIronSource.getInstance().onRewardedVideoAdClosed("isr_nobody");
        } finally {
            DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
        }
        assertEquals(List.of("onRewardedVideoStarted", "onRewardedVideoCompleted", "onRewardedVideoClosed"), calls);
    }
}
