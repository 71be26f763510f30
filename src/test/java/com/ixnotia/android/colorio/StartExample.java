/*
 * Prints, rather than checks, what a set of UnitySta, UnityAdjust and UnitySystem getters return
 * after UnityPlayerNativeActivity has gone through setup.
 */
package com.ixnotia.android.colorio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenbevio.diguo.UnityAdjust;
import com.zenbevio.diguo.UnitySta;
import com.zenbevio.diguo.UnitySystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches the app's activity under Robolectric, then plays the Unity game's
 * part with a few of the static calls that its C# makes. Not part of the test run; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Routing Robolectric's log to standard output puts the libraries' log lines next to the
        // printed values.
        ShadowLog.stream = System.out;
        // The permission is granted on the application before launch so the activity's setup runs
        // with network access allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        // Idling runs the work the launch posted to the main looper, so the values printed below
        // come after it.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("UnitySta.getAppOpenTimesDaily()         = " + UnitySta.getAppOpenTimesDaily());
        System.out.println("UnitySta.getAppOpenDays()               = " + UnitySta.getAppOpenDays());
        System.out.println("UnitySta.getAppActivateTime()           = " + UnitySta.getAppActivateTime());
        System.out.println("UnitySta.getAdId()                      = " + UnitySta.getAdId());
        // The argument is a small JSON object passed as a string; the escapes in the label only
        // reproduce it in the output.
        System.out.println("UnitySta.getTokenId(\"{\\\"id\\\":7}\")        = " + UnitySta.getTokenId("{\"id\":7}"));
        // The country code is set just before it is read, so the next line prints the value after
        // the set.
        UnitySta.setCountryCode("US");
        System.out.println("UnitySta.getCountryCode()               = " + UnitySta.getCountryCode());
        UnityAdjust.onEventABTest(1);
        System.out.println("UnityAdjust.adjustGetAttribution()      = " + UnityAdjust.adjustGetAttribution());
        System.out.println("UnityAdjust.isOrganic()                 = " + UnityAdjust.isOrganic());
        // Quotes around the campaign ID make an empty result visible in the output.
        System.out.println("UnityAdjust.getCampaignID()             = \"" + UnityAdjust.getCampaignID() + "\"");
        System.out.println("UnitySystem.getOSSetting(\"user_rotation\") = " + UnitySystem.getOSSetting("user_rotation"));
    }
}
