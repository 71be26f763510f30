// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTAdManager, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
