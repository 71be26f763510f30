/*
 * Forwards analytics events to Firebase Analytics on the application context, and sets Crashlytics
 * custom keys one at a time or from a map.
 */
package com.dralerix.diguo.template;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class UnityFirebase {

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(Utils.getContext()).logEvent(name, params);
    }

    public static void setCrashlyticsCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setCrashlyticsCustomKeys(Map<String, String> keys) {
        // Keys go in the map's iteration order, one setCustomKey call each; an empty map sets
        // nothing.
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            setCrashlyticsCustomKey(entry.getKey(), entry.getValue());
        }
    }
}
