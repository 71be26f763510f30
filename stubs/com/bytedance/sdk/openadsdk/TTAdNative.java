// Stand-in for the Pangle SDK class com.bytedance.sdk.openadsdk.TTAdNative, written for this project.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /**
     * Once the SDK is initialized and INTERNET is granted, every load in this stub fills at once
     * with a placeholder, whatever the slot. The real SDK fetches over the network and can go
     * unfilled.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        int code = errorCode();
        if (code != 0) {
            main.post(() -> listener.onError(code, errorMessage(code)));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        main.post(() -> listener.onFullScreenVideoAdLoad(ad));
        main.post(listener::onFullScreenVideoCached);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        int code = errorCode();
        if (code != 0) {
            main.post(() -> listener.onError(code, errorMessage(code)));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        main.post(() -> listener.onRewardVideoAdLoad(ad));
        main.post(listener::onRewardVideoCached);
    }

    /** 0 when a load can be filled, otherwise the SDK error code it fails with. */
    private int errorCode() {
        if (!TTAdSdk.isInitialized()) {
            return 40000;
        }
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }
        return 0;
    }

    private static String errorMessage(int code) {
        return code == 40000 ? "sdk not initialized" : "network error";
    }
}
