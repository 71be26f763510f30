// Stand-in for the Audience Network SDK class com.facebook.ads.AudienceNetworkAds, written for this project.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private static final String TAG = "AudienceNetworkAds";
    private static int sInitializeCount;

    private AudienceNetworkAds() {
    }

    public static synchronized boolean isInitialized(Context context) {
        return sInitializeCount > 0;
    }

    public static synchronized void initialize(Context context) {
        sInitializeCount++;
        Log.i(TAG, "initialize #" + sInitializeCount);
    }
}
