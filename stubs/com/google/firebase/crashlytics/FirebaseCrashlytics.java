// Stand-in for the Firebase SDK class com.google.firebase.crashlytics.FirebaseCrashlytics, written for this project.
package com.google.firebase.crashlytics;

import android.util.Log;

/** The Crashlytics service can't be reached here, so custom keys are written to the log. */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }
}
