/*
 * Holds process-wide SDK init state: an AdMob flag that starts false, and a helper that
 * initializes Audience Network only when it reports not initialized.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.util.concurrent.atomic.AtomicBoolean;

public class SDKInitialState {
    public static AtomicBoolean isAdmobInitialized = new AtomicBoolean(false);

    public static void checkFacebookInit(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
