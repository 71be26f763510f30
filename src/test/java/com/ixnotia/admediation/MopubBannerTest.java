package com.ixnotia.admediation;

import static com.ixnotia.admediation.type.DGAdErrorCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnotia.admediation.event.DGAdBannerCustomEvent.DGAdBannerCustomEventListener;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MopubBannerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void load(MopubBanner banner, List<Object> log, Map<String, Object> extras) {
        banner.loadBanner(app, Listeners.recording(DGAdBannerCustomEventListener.class, log),
                extras);
    }

    private static Map<String, Object> unit(String id) {
        return Map.of(MopubBanner.PLACEMENT_ID_KEY, id);
    }

    // passes whether MoPub was initialized by an earlier test or by this load
    @Test
    public void loadsOnceMopubIsInitializedAndHandsTheViewOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> log = new ArrayList<>();
        load(new MopubBanner(), log, unit("mb-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBannerLoaded", log.get(0));
        assertEquals("mb-1", ((MoPubView) log.get(1)).getAdUnitId());
    }

    @Test
    public void failuresAndInvalidate() {
        List<Object> log = new ArrayList<>();
        MopubBanner banner = new MopubBanner();
        load(banner, log, Map.of());
        load(banner, log, unit("mb-2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onBannerFailed", ADAPTER_CONFIGURATION_ERROR, "onBannerFailed", NO_CONNECTION), log);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> shown = new ArrayList<>(), pending = new ArrayList<>();
        load(banner, shown, unit("mb-3"));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout parent = new FrameLayout(app);
        parent.addView((View) shown.get(1));
        MopubBanner other = new MopubBanner();
        load(other, pending, unit("mb-4"));
        banner.onInvalidate();
        other.onInvalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, parent.getChildCount());
        assertEquals(2, shown.size());
        assertTrue(pending.isEmpty());
    }
}
