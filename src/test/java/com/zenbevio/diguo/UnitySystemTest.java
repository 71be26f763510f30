/*
 * Robolectric tests for UnitySystem.getOSSetting. A written integer setting reads back, an unknown
 * name gives 0, and user_rotation is expected to follow the Activity's orientation.
 */
package com.zenbevio.diguo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;

import com.dralerix.diguo.template.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitySystemTest {

    private Activity start() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setActivity(a);
        return a;
    }

    @Test
    public void readsASystemSetting() {
        Activity a = start();
        Settings.System.putInt(a.getContentResolver(), "screen_brightness_x", 7);
        assertEquals(7, UnitySystem.getOSSetting("screen_brightness_x"));
    }

    @Test
    public void missingSettingGivesZeroButRotationFollowsOrientation() {
        start();
        assertEquals(0, UnitySystem.getOSSetting("no_such_setting"));
        assertEquals(0, UnitySystem.getOSSetting("user_rotation"));
        // Changed qualifiers apply to Activities built afterwards, so start runs again before
        // rotation is read.
        RuntimeEnvironment.setQualifiers("+land");
        start();
        assertEquals(1, UnitySystem.getOSSetting("user_rotation"));
    }
}
