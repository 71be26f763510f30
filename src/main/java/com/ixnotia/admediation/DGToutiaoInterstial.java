/*
 * Adapts a full-screen video ad from the ad SDK to the mediation layer's interstitial contract.
 * loadInterstitial reads the app id, app name and slot id from extras, runs the shared one-time
 * SDK init in DGToutiao, and asks the shared TTAdNative for an ad with this object as the load
 * listener. The SDK answers through onError or onFullScreenVideoAdLoad, which store the ad and
 * forward the result to the listener set at load. showInterstitial attaches an interaction
 * listener, shows the stored ad once and drops it, so each show needs a fresh load.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * An interstitial backed by Toutiao's full-screen video ad.
 */
public class DGToutiaoInterstial extends DGAdInterstitialCustomEvent implements TTAdNative.FullScreenVideoAdListener {
    /**
     * Keys expected in the extras map; all three must be present for a load to go ahead.
     */
    public static final String PLACEMENT_APP_KEY = "platform_app_id";
    public static final String PLACEMENT_NAME_KEY = "platform_app_name";
    public static final String PLACEMENT_ID_KEY = "platform_slot_id";

    private Context mContext = null;
    private String mPlacementId = null;
    /**
     * Holds the ad from onFullScreenVideoAdLoad until it is shown or invalidated; non-null means
     * ready.
     */
    private TTFullScreenVideoAd mInterstitial = null;

    private boolean extrasAreValid(Map<String, Object> extras) {
        // Only key presence is checked; the values are cast to String later with no further check.
        return extras.containsKey(PLACEMENT_APP_KEY) && extras.containsKey(PLACEMENT_NAME_KEY) && extras.containsKey(PLACEMENT_ID_KEY);
    }

    @Override
    public String sdkPlacementId(Map<String, Object> mLoadConfig) {
        // Prefers the slot id stored by the last load; an empty stored id falls through to the
        // config map, and a missing key gives null.
        if(mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        } else if (mLoadConfig.containsKey(PLACEMENT_ID_KEY)) {
            return (String) mLoadConfig.get(PLACEMENT_ID_KEY);
        } else {
            return null;
        }
    }

    @Override
    public void loadInterstitial(Context context, DGAdInterstitialCustomEventListener customEventListener, Map<String, Object> extras) {
        // The listener is stored first so the failure report at the end of this method can reach
        // it.
        setAdListener(customEventListener);
        mContext = context;

        if ((mContext != null) && extrasAreValid(extras)) {
            String gameId = (String) extras.get(PLACEMENT_APP_KEY);
            String app_name = (String) extras.get(PLACEMENT_NAME_KEY);
            mPlacementId = (String) extras.get(PLACEMENT_ID_KEY);
            // DGToutiao guards its init with an atomic flag, so only the first load across
            // adapters runs the SDK init and later loads reuse the same TTAdNative.
            DGToutiao.init(mContext, gameId, app_name);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mPlacementId) //广告位id
                    .setOrientation(1) //设置期望视频播放的方向：TTAdConstant.HORIZONTAL TTAdConstant.VERTICAL
                    .setImageAcceptedSize(500, 500) //这个参数表示请求期望的图片尺寸，单位px
                    .build();
            DGAdLog.d("DGToutiaoInterstial loadFullScreenVideoAd:%s", mPlacementId);
            // The outcome arrives later through onError or onFullScreenVideoAdLoad on this object.
            DGToutiao.getAdNative().loadFullScreenVideoAd(adSlot, this);
            // Returning here skips the configuration failure report below.
            return;
        } else {
            if(mContext == null) {
                DGAdLog.e("DGToutiaoInterstial context is null!");
            }
            // The two checks run independently, so a null context with bad extras logs two errors.
            if(!extrasAreValid(extras)) {
                DGAdLog.e("DGToutiaoInterstial extras invalid:%s", extras.toString());
            }
        }

        getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }

    @Override
    public boolean isReady() {
        return mInterstitial != null;
    }

    @Override
    public void showInterstitial() {
        if (isReady()) {
            // Set before showing so the show, click and close events reach the mediation listener.
            mInterstitial.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    DGAdLog.d("DGToutiaoInterstial FullVideoAd show");
                    if(getAdListener() != null) {
                        getAdListener().onInterstitialShown();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    DGAdLog.d("DGToutiaoInterstial FullVideoAd bar click");
                    if(getAdListener() != null) {
                        getAdListener().onInterstitialClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    DGAdLog.d("DGToutiaoInterstial FullVideoAd close");
                    if(getAdListener() != null) {
                        getAdListener().onInterstitialDismissed();
                    }
                }

                // Completion and skip are only logged; no listener event is sent for them.
                @Override
                public void onVideoComplete() {
                    DGAdLog.d("DGToutiaoInterstial FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    DGAdLog.d("DGToutiaoInterstial FullVideoAd skipped");
                }
            });
            // mContext is cast to Activity, so the context given to loadInterstitial must be an
            // Activity for showing.
            mInterstitial.showFullScreenVideoAd((Activity) mContext);
            // Dropping the reference makes isReady false, so the same ad cannot be shown twice.
            mInterstitial = null;
        } else {
            if (getAdListener() != null) {
                // A show with no loaded ad is reported as a dismissal, not a failure.
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public void onInvalidate() {
        // With the listener cleared, SDK callbacks that arrive later are logged but forwarded to
        // no one.
        setAdListener(null);
        mContext = null;
        if(mInterstitial != null) {
            mInterstitial.setFullScreenVideoAdInteractionListener(null);
            mInterstitial = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        DGAdLog.d("DGToutiaoInterstial onError:%s,code=%d", message, code);
        if(getAdListener() != null) {
            // Codes are mapped by DGToutiao.getErrorCode; for example -8 becomes
            // LOAD_TOO_FREQUENTLY_ERROR and an unlisted code such as 123 becomes
            // ADAPTER_CONFIGURATION_ERROR.
            getAdListener().onInterstitialFailed(DGToutiao.getErrorCode(code));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        DGAdLog.d("DGToutiaoInterstial onFullScreenVideoAdLoad");
        // The ad is stored before notifying, so isReady is already true inside
        // onInterstitialLoaded.
        mInterstitial = ad;
        if(getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Loaded is reported on load rather than on cache, so this callback only logs.
        DGAdLog.d("DGToutiaoInterstial onFullScreenVideoCached");
    }

}
