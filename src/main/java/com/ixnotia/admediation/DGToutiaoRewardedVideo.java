/*
 * Adapts a rewarded video ad from the ad SDK to the mediation layer's rewarded-video contract.
 * loadRewardedVideo checks the extras, runs the shared one-time init in DGToutiao and requests an
 * ad with this object as load listener; onRewardVideoAdLoad stores the ad and onError reports a
 * mapped failure. show attaches an interaction listener, plays the stored ad once and clears it.
 * Show, click, close, completion and playback-error events and load errors go to this object's
 * listener and, when that is null, fall back to the global listener of
 * DGAdRewardedVideoCustomEvent.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * A rewarded video used for Toutiao's SDK.
 */
public class DGToutiaoRewardedVideo extends DGAdRewardedVideoCustomEvent implements TTAdNative.RewardVideoAdListener {
    /**
     * Keys expected in the extras map; all three must be present for a load to go ahead.
     */
    public static final String PLACEMENT_APP_KEY = "platform_app_id";
    public static final String PLACEMENT_NAME_KEY = "platform_app_name";
    public static final String PLACEMENT_ID_KEY = "platform_slot_id";

    private Context mContext = null;
    private String mPlacementId = null;
    /**
     * Holds the ad from onRewardVideoAdLoad until it is shown or invalidated; non-null means
     * ready.
     */
    private TTRewardVideoAd mRewardedVideo = null;

    private boolean extrasAreValid(Map<String, Object> extras) {
        // Only key presence is checked; the values are cast to String later with no further check.
        return extras.containsKey(PLACEMENT_APP_KEY) && extras.containsKey(PLACEMENT_NAME_KEY) && extras.containsKey(PLACEMENT_ID_KEY);
    }

    @Override
    public String sdkPlacementId(Map<String, Object> mLoadConfig) {
        // Prefers the slot id stored by the last load; an empty stored id falls through to the
        // config map, and a missing key gives null.
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        } else if (mLoadConfig.containsKey(PLACEMENT_ID_KEY)) {
            return (String) mLoadConfig.get(PLACEMENT_ID_KEY);
        } else {
            return null;
        }
    }

    @Override
    public void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener customEventListener, Map<String, Object> extras) {
        // The listener is stored first so the failure report at the end of this method can reach
        // it.
        setAdListener(customEventListener);
        mContext = context;

        if ((mContext != null) && extrasAreValid(extras)) {
            String gameId = (String) extras.get(PLACEMENT_APP_KEY);
            String app_name = (String) extras.get(PLACEMENT_NAME_KEY);
            mPlacementId = (String) extras.get(PLACEMENT_ID_KEY);
            // Only the first load across adapters runs the SDK init, because DGToutiao guards it
            // with an atomic flag; later loads reuse the same TTAdNative.
            DGToutiao.init(mContext, gameId, app_name);
            // Reward amount, reward name and user id are fixed here rather than read from extras,
            // so every request from this adapter carries the same values.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mPlacementId) //广告位id
                    .setOrientation(1) //设置期望视频播放的方向：TTAdConstant.HORIZONTAL TTAdConstant.VERTICAL
                    .setImageAcceptedSize(500, 500) //这个参数表示请求期望的图片尺寸，单位px
                    .setUserID("")//用户id
                    .setRewardAmount(0)  //奖励具体数量
                    .setRewardName("coins") //奖励的名称
                    .build();
            DGAdLog.d("DGToutiaoRewardedVideo loadFullScreenVideoAd:%s", mPlacementId);
            // The outcome arrives later through onError or onRewardVideoAdLoad on this object.
            DGToutiao.getAdNative().loadRewardVideoAd(adSlot, this);
            // Returning here skips the configuration failure report below.
            return;
        } else {
            if (mContext == null) {
                DGAdLog.e("DGToutiaoRewardedVideo context is null!");
            }
            // The two checks run independently, so a null context with bad extras logs two errors.
            if (!extrasAreValid(extras)) {
                DGAdLog.e("DGToutiaoRewardedVideo extras invalid:%s", extras.toString());
            }
        }

        // This failure goes only to the instance listener, with no global fallback.
        getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }

    @Override
    public boolean isReady() {
        return mRewardedVideo != null;
    }

    @Override
    public void show() {
        if (isReady()) {
            // Set before showing so playback events reach a listener.
            mRewardedVideo.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    DGAdLog.d("DGToutiaoRewardedVideo onAdShow");
                    // Each callback below tries the instance listener, then the global listener,
                    // and only logs an error if both are null; after onInvalidate, for example,
                    // the global listener still receives the start.
                    if(getAdListener() != null) {
                        getAdListener().onRewardedVideoStarted();
                    } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
                        DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoStarted();
                    } else {
                        DGAdLog.e("DGToutiaoRewardedVideo onAdShow not call！");
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    DGAdLog.d("DGToutiaoRewardedVideo onAdVideoBarClick");
                    if(getAdListener() != null) {
                        getAdListener().onRewardedVideoClicked();
                    } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
                        DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClicked();
                    } else {
                        DGAdLog.e("DGToutiaoRewardedVideo onAdVideoBarClick not call！");
                    }
                }

                @Override
                public void onAdClose() {
                    DGAdLog.d("DGToutiaoRewardedVideo onAdClose");
                    if(getAdListener() != null) {
                        getAdListener().onRewardedVideoClosed();
                    } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
                        DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClosed();
                    } else {
                        DGAdLog.e("DGToutiaoRewardedVideo onAdClose not call！");
                    }
                }

                @Override
                public void onVideoComplete() {
                    DGAdLog.d("DGToutiaoRewardedVideo onVideoComplete");
                    if(getAdListener() != null) {
                        getAdListener().onRewardedVideoCompleted();
                    } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
                        DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoCompleted();
                    } else {
                        DGAdLog.e("DGToutiaoRewardedVideo onVideoComplete not call！");
                    }
                }

                @Override
                public void onVideoError() {
                    DGAdLog.e("DGToutiaoRewardedVideo onVideoError");
                    if(getAdListener() != null) {
                        // Errors during playback use VIDEO_PLAYBACK_ERROR, unlike
                        // VIDEO_NOT_AVAILABLE, which show uses when it finds no ad.
                        getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
                    } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
                        DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
                    } else {
                        DGAdLog.e("DGToutiaoRewardedVideo onVideoError not call！");
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The verification result, amount and name are only logged; listeners learn of
                    // completion from onVideoComplete instead.
                    DGAdLog.d("DGToutiaoRewardedVideo onRewardVerify");
                }
            });
            // mContext is cast to Activity, so the context given to loadRewardedVideo must be an
            // Activity for showing.
            mRewardedVideo.showRewardVideoAd((Activity) mContext);
            // Dropping the reference makes isReady false, so the same ad cannot be played twice.
            mRewardedVideo = null;
        } else {
            if (getAdListener() != null) {
                // With no loaded ad the error goes only to the instance listener, with no global
                // fallback.
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // Clearing the instance listener sends later show events and load errors to the global
        // listener instead.
        setAdListener(null);
        mContext = null;
        if(mRewardedVideo != null) {
            mRewardedVideo.setRewardAdInteractionListener(null);
            mRewardedVideo = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        DGAdLog.d("DGToutiaoRewardedVideo onError:%s,code=%d", message, code);
        if(getAdListener() != null) {
            // Codes are mapped by DGToutiao.getErrorCode; for example -2 becomes NO_CONNECTION,
            // and 40000 or 40001 become NETWORK_INVALID_STATE.
            getAdListener().onRewardedVideoLoadFailure(DGToutiao.getErrorCode(code));
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null){
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoLoadFailure(DGToutiao.getErrorCode(code));
        } else {
            DGAdLog.e("DGToutiaoRewardedVideo onError not call！");
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        DGAdLog.d("DGToutiaoRewardedVideo onRewardVideoAdLoad");
        // Success goes only to the instance listener, so a load that finishes after onInvalidate
        // stores the ad but tells no one.
        mRewardedVideo = ad;
        if(getAdListener() != null) {
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onRewardVideoCached() {
        // Loaded is reported on load rather than on cache, so this callback only logs.
        DGAdLog.d("DGToutiaoRewardedVideo onRewardVideoCached");
    }
}
