// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTAdSdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile boolean sInitialized;

    private TTAdSdk() {
    }

    /**
     * This stub only logs and sets the flag, whereas the real init applies the config.
     */
    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
        sInitialized = true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return sInitialized;
    }
}
