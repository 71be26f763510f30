// Stand-in for the Google Play services class com.google.android.gms.ads.identifier.AdvertisingIdClient, written for this project.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/** Plays the device's Play service: one random ad id per device, kept in its own preferences file. */
public class AdvertisingIdClient {
    private static final String PREFS = "google_play_services_advertising_id";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                if (!prefs.edit().putString(KEY_ID, id).commit()) {
                    throw new IOException("could not store the advertising id");
                }
            }
            // In this stub the id is per app, kept in its own preferences, and limit ad tracking
            // is always false. The real client reads the device-wide id and that setting from Play
            // services.
            return new Info(id, false);
        }
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
