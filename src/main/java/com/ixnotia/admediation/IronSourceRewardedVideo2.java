/*
 * Connects one ironSource demand-only rewarded video instance to the mediation layer's
 * rewarded-video event. Loading resolves the instance id from server extras and initializes the
 * shared DGIronSource rewarded video only if it is not already set up. It then registers this
 * object as that instance's listener and requests a load. SDK callbacks arrive tagged with an
 * instance id, and each is ignored unless it equals mInstanceId. Load results are also dropped
 * while mPlaying is true, so a load event during playback never reaches the ad listener. show
 * registers the listener again before playing, and onInvalidate removes it.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Map;

public class IronSourceRewardedVideo2
    extends DGAdRewardedVideoCustomEvent
    implements ISDemandOnlyRewardedVideoListener {

    /**
     * Instance id this adapter answers for. It is set by each load, or lazily by sdkPlacementId,
     * and every SDK callback's id is compared against it.
     */
    private String mInstanceId = null;
    /**
     * True from show until the ad closes or fails to show. While it is true, load success and
     * failure callbacks are not forwarded. Each load resets it.
     */
    private boolean mPlaying = false;

    @Override
    public String sdkPlacementId(Map<String, Object> serverExtras) {
        // The id is only read from extras while unset, so after a load the id from that load is
        // returned whatever extras are passed here.
        if (mInstanceId == null || mInstanceId.isEmpty()) {
            mInstanceId = DGIronSource.getInstanceId(serverExtras);
        }
        return mInstanceId;
    }

    @Override
    public void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener listener, Map<String, Object> serverExtras) {
        mPlaying = false;
        setAdListener(listener);
        DGIronSource.initGDPRConsent();
        // Without a context or with extras that fail validation, a configuration error is reported
        // at once and the SDK is not touched.
        if (context != null && DGIronSource.validateRewardedVideo(serverExtras)) {
            mInstanceId = DGIronSource.getInstanceId(serverExtras);
            // Rewarded video init runs once per process, so later loads skip reading the app key.
            if (!DGIronSource.isRewardedVideoInited()) {
                String appKey = DGIronSource.getAppKey(serverExtras);
                // The context passed to load must be an Activity, or this cast throws
                // ClassCastException.
                DGIronSource.initRewardedVideo((Activity) context, appKey);
            }
            // The listener is registered before the load request so this instance's load callbacks
            // reach this object.
            DGIronSource.getInstance().setRewaredVideoListener(mInstanceId, this);
            DGIronSource.getInstance().loadRewaredVideo(mInstanceId);
        } else {
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public boolean isReady() {
        // The null check keeps the SDK from being queried before any instance id has been
        // resolved.
        return mInstanceId != null && IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceId);
    }

    @Override
    public void show() {
        if (isReady()) {
            mPlaying = true;
            // The listener is registered again at show time, so this instance's playback callbacks
            // are routed to this object.
            DGIronSource.getInstance().setRewaredVideoListener(mInstanceId, this);
            IronSource.showISDemandOnlyRewardedVideo(mInstanceId);
        } else {
            // 播放失败
            DGAdLog.e("IronSourceRewardedVideo2 is not Ready!");
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public void onInvalidate() {
        DGIronSource.getInstance().removeRewaredVideoListener(mInstanceId, this);
    }

    //////////////////// 公共监听 ////////////////////
    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        // Both conditions must hold: the id must match, and this adapter must not be showing.
        if (instanceId.equals(mInstanceId) && !mPlaying) {
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoLoadSuccess();
            } else {
                DGAdLog.e("IronSourceRewardedVideo2 onRewardedVideoAdLoadSuccess getAdListener is null mInstanceId=%s, instanceId=%s", mInstanceId, instanceId);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        if (instanceId.equals(mInstanceId) && !mPlaying) {
            if (getAdListener() != null) {
                // The SDK's numeric error code is mapped to a mediation error code through
                // ConvertError.
                getAdListener().onRewardedVideoLoadFailure(ConvertError.fromIronSource(ironSourceError.getErrorCode()));
            } else {
                DGAdLog.e("IronSourceRewardedVideo2 onRewardedVideoAdLoadFailed getAdListener is null mInstanceId=%s, instanceId=%s", mInstanceId, instanceId);
            }
        }
    }

    ////////////////////  私有监听 ////////////////////
    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        // Callbacks for other instance ids are logged and ignored. The same guard opens every
        // playback callback below.
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdOpened %s != %s", mInstanceId, instanceId);
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoStarted();
        } else {
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdClosed %s != %s", mInstanceId, instanceId);
            return;
        }
        // Clearing the playing flag lets the next load's results be forwarded again.
        mPlaying = false;
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClosed();
        } else {
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdRewarded %s != %s", mInstanceId, instanceId);
            return;
        }
        if (getAdListener() != null) {
            // The SDK's reward event is reported to the mediation layer as a completed video.
            getAdListener().onRewardedVideoCompleted();
        } else {
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdShowFailed %s != %s", mInstanceId, instanceId);
            return;
        }
        // A failed show also ends the playing state, so later load callbacks are forwarded again.
        mPlaying = false;
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        } else {
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdClicked %s != %s", mInstanceId, instanceId);
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClicked();
        } else {
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
        }
    }
}
