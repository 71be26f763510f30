/*
 * Launches UnityPlayerNativeActivity and checks what the launch sets up: it becomes the current
 * activity in Utils, counts one app open for the day and stores a positive device_activate_time. A
 * listener registered with DGAdLifecycleManager records the lifecycle calls the activity forwards.
 * The test also checks that a configuration change keeps the same instance without a second open.
 * Finally, a back press consumed by the listener must leave the activity running.
 */
package com.ixnotia.android.colorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.dralerix.diguo.template.Utils;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.zenbevio.diguo.UnitySta;
import com.zenbevio.diguo.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    @Test
    public void launchSetsThePartsGoingAndForwardsTheLifecycle() {
        final List<String> calls = new ArrayList<>();
        // Registered before launch so that the activity's onCreate is recorded too.
        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleManager.DGAdLifecycleListener() {
            @Override public void onCreate(@NonNull Activity a) { calls.add("create"); }
            @Override public void onStart(@NonNull Activity a) { calls.add("start"); }
            @Override public void onPause(@NonNull Activity a) { calls.add("pause"); }
            @Override public void onResume(@NonNull Activity a) { calls.add("resume"); }
            @Override public void onRestart(@NonNull Activity a) { calls.add("restart"); }
            @Override public void onStop(@NonNull Activity a) { calls.add("stop"); }
            @Override public void onDestroy(@NonNull Activity a) { calls.add("destroy"); }
            // Returning true marks the press as handled, which the final assertion relies on.
            @Override public boolean onBackPressed(@NonNull Activity a) { calls.add("back"); return true; }
        });

        ActivityController<UnityPlayerNativeActivity> controller =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        UnityPlayerNativeActivity activity = controller.get();

        assertSame(activity, Utils.getActivity());
        assertEquals(1, UnitySta.getAppOpenTimesDaily());
        assertTrue(UserPrefs.getDoubleForKey("device_activate_time", 0) > 0);

        // A turn of the device is handled by the activity: no new app open.
        Configuration upright = activity.getResources().getConfiguration();
        // Copying the current configuration and swapping width and height gives a landscape change
        // that differs only in orientation and size.
        Configuration turned = new Configuration(upright);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = upright.screenHeightDp;
        turned.screenHeightDp = upright.screenWidthDp;
        controller.configurationChange(turned);
        // The same instance after the change means the activity was not recreated.
        assertSame(activity, controller.get());
        assertEquals(1, UnitySta.getAppOpenTimesDaily());

        controller.pause().resume();
        activity.onBackPressed();
        // The configuration change adds no entries, and stop is absent because the controller only
        // paused and resumed.
        assertEquals(List.of("create", "start", "resume", "pause", "resume", "back"), calls);
        // The listener consumed the back press, so the activity stays.
        assertTrue(!activity.isFinishing());
    }
}
