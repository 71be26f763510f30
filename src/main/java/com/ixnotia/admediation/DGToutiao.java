package com.ixnotia.admediation;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Ad Network SDK initialization
 */

public class DGToutiao {
    /**
     * Set before the SDK call, so a second caller never re-initialises while the first init is
     * still running. A first init that throws clears it, so a later load tries again.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);
    private static TTAdNative sAdNative = null;

    public static TTAdNative getAdNative() {
        return sAdNative;
    }

    public static void init(Context context, String platform_app_id, String platform_app_name) {
        // getAndSet makes only the first caller run the init; later calls return without
        // touching the SDK unless that init threw.
        if(!isInited.getAndSet(true)) try {
            DGAdLog.d("DGToutiao init:appId=%s,appName=%s", platform_app_id, platform_app_name);
            boolean under_gdpr = DGAdUtils.fallUnderGDPR();
            TTAdSdk.init(context.getApplicationContext(),
                    new TTAdConfig.Builder()
                            .appId(platform_app_id)
                            .appName(platform_app_name)
                            .useTextureView(false)
                            .allowShowPageWhenScreenLock(false)
                            .debug(false)
                            .supportMultiProcess(false)
                            .setGDPR(under_gdpr ? 0 : 1)
                            .coppa(0).build());
            // Stays null until the first init completes, so getAdNative() returns null before
            // then.
            sAdNative = TTAdSdk.getAdManager().createAdNative(context);
        } catch (Throwable t) {
            isInited.set(false);
            throw t;
        }
    }

    /**
     * Codes not listed here, including any unknown SDK code, fall through to
     * ADAPTER_CONFIGURATION_ERROR.
     */
    public static DGAdErrorCode getErrorCode(int code) {
        switch(code) {
            case 40000:
            case 40001:
                return DGAdErrorCode.NETWORK_INVALID_STATE; // Network invalid state
            case -8:
                return DGAdErrorCode.LOAD_TOO_FREQUENTLY_ERROR; // Request too frequently
            case -2:
                return DGAdErrorCode.NO_CONNECTION;
            case 50001:
                return DGAdErrorCode.SERVER_ERROR; // "Server error"
            default:
                return DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR;
        }
    }
}
