// Stand-in for the AppLovin SDK class com.applovin.sdk.AppLovinAdService, written for this project.
package com.applovin.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final AppLovinSdk mSdk;

    AppLovinAdService(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    /** Fills every request with a placeholder ad for the zone, unless the app may not use the network. */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        Context context = mSdk.getContext();
        boolean online = context != null && context.checkCallingOrSelfPermission(
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                listener.adReceived(new PlaceholderAd(zoneId));
            } else {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_NETWORK);
            }
        });
    }

    private static final class PlaceholderAd implements AppLovinAd {
        private final String mZoneId;

        PlaceholderAd(String zoneId) {
            mZoneId = zoneId;
        }

        @Override
        public String getZoneId() {
            return mZoneId;
        }
    }
}
