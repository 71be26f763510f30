/*
 * Supplies device identifiers: the Google advertising id through Utils, an app-scoped UUID kept in
 * preferences, the Android ID for a given Context, and the JVM's http.agent property as the user
 * agent.
 */
package com.degoo.diguogameshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dralerix.diguo.template.Utils;

import java.util.UUID;

/**
 * Device identifiers.
 */
public class FGHelper {
    private static final String PREFS = "FGHelper";
    private static final String KEY_UUID = "uuid";

    /**
     * Google Play services throws when asked on the main thread, and Utils turns that into its
     * fallback value, so call this off the main thread.
     */
    public static String getIDFA() {
        return Utils.getPlayAdId();
    }

    /**
     * A random UUID, made on the first call and kept in the app's preferences.
     */
    public static synchronized String getUUID() {
        // Needs Utils.setActivity to have run, since the context comes from the stored activity.
        SharedPreferences sp = Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // Synchronized, so concurrent first calls cannot each make and return a different UUID;
        // apply updates the in-memory value at once, so the next call reads it.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getSSAID(Context context) {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
