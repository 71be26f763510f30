// Stand-in for the AppLovin SDK class com.applovin.sdk.AppLovinPrivacySettings, written for this project.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the user's consent in the app's own preferences, as the SDK persists it per app. */
public final class AppLovinPrivacySettings {
    private static final String PREFS = "applovin_privacy_settings";
    private static final String KEY_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean(KEY_CONSENT, hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean(KEY_CONSENT, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
