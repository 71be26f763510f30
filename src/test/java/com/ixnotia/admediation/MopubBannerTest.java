/*
 * Tests MopubBanner's load path through MoPub. The first load initialises the SDK and then loads,
 * and the banner view is handed on through onBannerLoaded. Failures come from a missing unit id
 * and from being offline. Loading again on the same adapter takes the old view out of its parent
 * and hands on a new one, and onInvalidate removes the view and silences a load still pending.
 * MoPub's init state is static, so the first test uses a different @Config to get a sandbox where
 * the SDK is still uninitialised.
 */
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
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MopubBannerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void load(MopubBanner banner, List<Object> log, Map<String, Object> extras) {
        banner.loadBanner(app, Listeners.recording(DGAdBannerCustomEventListener.class, log),
                extras);
    }

    /**
     * A valid load needs only the placement key.
     */
    private static Map<String, Object> unit(String id) {
        return Map.of(MopubBanner.PLACEMENT_ID_KEY, id);
    }

    // Its own sandbox (instrumentedPackages differs), so this is the first MoPub load there.
    @Test
    @Config(instrumentedPackages = "com.mopub.common")
    public void firstLoadInitialisesMopubThenLoadsAndHandsTheViewOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // This checks the precondition that no earlier load initialised MoPub in this sandbox.
        assertFalse(MoPub.isSdkInitialized());
        List<Object> log = new ArrayList<>(), later = new ArrayList<>();
        load(new MopubBanner(), log, unit("mb-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBannerLoaded", log.get(0));
        // Index 1 is the MoPubView argument of onBannerLoaded, and its unit id is the one
        // requested.
        assertEquals("mb-1", ((MoPubView) log.get(1)).getAdUnitId());
        load(new MopubBanner(), later, unit("mb-5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBannerLoaded", later.get(0));
        // Exactly one initializeSdk log line across two loads, so the second load reuses the
        // initialised SDK.
        assertEquals(1, ShadowLog.getLogsForTag("MoPub").stream().filter(l -> l.msg.startsWith("initializeSdk")).count());
    }

    @Test
    public void failuresAndInvalidate() {
        List<Object> log = new ArrayList<>();
        MopubBanner banner = new MopubBanner();
        // Empty extras fail with ADAPTER_CONFIGURATION_ERROR; the next load has a unit but no
        // INTERNET, so it fails with NO_CONNECTION. The same banner is reused after each failure.
        load(banner, log, Map.of());
        load(banner, log, unit("mb-2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onBannerFailed", ADAPTER_CONFIGURATION_ERROR, "onBannerFailed", NO_CONNECTION), log);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<Object> shown = new ArrayList<>(), pending = new ArrayList<>();
        load(banner, shown, unit("mb-3"));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout parent = new FrameLayout(app);
        // The view goes into a parent so that its later removal shows in getChildCount.
        parent.addView((View) shown.get(1));
        // a new load takes the old view out and hands on a new one
        load(banner, shown, unit("mb-3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, parent.getChildCount());
        // The log now holds name, view, name, view, so indices 1 and 3 are the two views, and they
        // must be different objects.
        assertNotSame(shown.get(1), shown.get(3));
        parent.addView((View) shown.get(3));
        MopubBanner other = new MopubBanner();
        // No idle follows this load before the invalidate, so its result is still pending.
        load(other, pending, unit("mb-4"));
        banner.onInvalidate();
        other.onInvalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, parent.getChildCount());
        // Invalidate empties the parent and leaves shown at four entries, and pending stays empty
        // because the queued load result is suppressed.
        assertEquals(4, shown.size());
        assertTrue(pending.isEmpty());
    }
}
