/*
 * Checks that lifecycle events of UnityPlayerNativeActivity reach the IronSource and MoPub sides
 * once both have been initialized from a separate host activity. The helper reads log lines ending
 * in " UnityPlayerNativeActivity" for one tag and keeps the event names in order. Each tag's list
 * is then that SDK's view of the launch activity.
 */
package com.ixnotia.admediation.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnotia.admediation.DGIronSource;
import com.ixnotia.admediation.DGMopub;
import com.ixnotia.android.colorio.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DGAdLifecycleManagerTest {

    /**
     * Lines about the host activity end differently and are filtered out; the event name is the
     * first word of each kept line.
     */
    private static List<String> of(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
                .filter(m -> m.endsWith(" UnityPlayerNativeActivity"))
                .map(m -> m.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void launchActivityLifecycleReachesIronSourceAndMoPub() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DGIronSource.initInterstitial(host, "app");
        DGMopub.initSdk(host, "lifecycle_unit", null);
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<UnityPlayerNativeActivity> launch =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        launch.get().onBackPressed();
        launch.pause().stop().restart().stop().destroy();

        // IronSource sees only resume and pause, while MoPub gets every step, including
        // onBackPressed and the second onStart after restart.
        assertEquals(List.of("onResume", "onPause"), of("IronSource"));
        assertEquals(List.of("onCreate", "onStart", "onResume", "onBackPressed", "onPause", "onStop",
                "onRestart", "onStart", "onStop", "onDestroy"), of("MoPub"));
    }
}
