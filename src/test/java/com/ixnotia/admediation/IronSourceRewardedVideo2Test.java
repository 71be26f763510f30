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
