/* Stand-in for the MoPub SDK's MoPub class, written for this project: init state, kept app context, lifecycle log. */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Imitates MoPub's SDK entry point without contacting a server. initializeSdk keeps the
 * application context, creates a PersonalInfoManager once, and marks the SDK initialized on a
 * later main-thread post. Every lifecycle hook only writes a log line.
 */
public class MoPub {

    private static final String TAG = "MoPub";

    private static volatile boolean sInitialized;
    private static volatile Context sContext;
    private static volatile PersonalInfoManager sPersonalInfoManager;

    public static boolean isSdkInitialized() {
        return sInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
            final SdkInitializationListener listener) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        if (sPersonalInfoManager == null) {
            sPersonalInfoManager = new PersonalInfoManager();
        }
        Log.d(TAG, "initializeSdk adUnitId=" + configuration.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> {
            sInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    /** The context kept from initializeSdk, or null before init. */
    public static Context getAppContext() {
        return sContext;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }

    public static void onCreate(Activity activity) {
        record("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        record("onStart", activity);
    }

    public static void onPause(Activity activity) {
        record("onPause", activity);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity);
    }

    public static void onRestart(Activity activity) {
        record("onRestart", activity);
    }

    public static void onStop(Activity activity) {
        record("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    public static void onBackPressed(Activity activity) {
        record("onBackPressed", activity);
    }

    private static void record(String state, Activity activity) {
        Log.d(TAG, state + " " + activity.getClass().getSimpleName());
    }
}
