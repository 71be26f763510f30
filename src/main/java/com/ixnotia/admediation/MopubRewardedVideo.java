/*
 * Bridges MoPub rewarded videos, which the SDK loads, checks and shows by ad unit id through
 * static MoPubRewardedVideos calls, to the mediation layer. loadRewardedVideo checks the extras,
 * then either starts SDK init or calls loadAd, which passes this object and its placement id to
 * DGMopub. show registers this object with DGMopub for its placement before playing. Each SDK
 * callback goes to this adapter's ad listener, or to the class-wide global listener when the
 * adapter's listener is null. Completion is reported only for this placement. onInvalidate removes
 * the init listener and clears the DGMopub registration only if it still points at this object.
 */
package com.ixnotia.admediation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MopubRewardedVideo
        extends DGAdRewardedVideoCustomEvent
        implements MoPubRewardedVideoListener, SdkInitializationListener {

    public static final String PLACEMENT_ID_KEY = "platform_ad_unit_id";

    /**
     * Null until a valid load. isReady and show use it, and completion events are matched against
     * it.
     */
    private String mPlacementId = null;

    private boolean extrasAreValid(Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY);
    }

    @Override
    public String sdkPlacementId(Map<String, Object> serverExtras) {
        // A placement id cached by an earlier valid load takes priority over the extras passed in.
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        }
        if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            return (String) serverExtras.get(PLACEMENT_ID_KEY);
        }
        return null;
    }

    @Override
    public void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener listener, Map<String, Object> serverExtras) {
        setAdListener(listener);
        if (context != null && extrasAreValid(serverExtras)) {
            mPlacementId = (String) serverExtras.get(PLACEMENT_ID_KEY);
            // When the SDK is not initialized, the load waits until onInitializationFinished calls
            // loadAd.
            if (!MoPub.isSdkInitialized()) {
                /**
                 * Init sdk by youself
                 */
                DGMopub.initSdk(context, mPlacementId, this);
            } else {
                loadAd();
            }
        } else {
            if (context == null) {
                DGAdLog.e("MopubRewardedVideo context is null!");
            }
            if (!extrasAreValid(serverExtras)) {
                DGAdLog.e("MopubRewardedVideo extras invalid:%s", serverExtras.toString());
            }
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    private void loadAd() {
        // The load request goes through DGMopub with this adapter passed along, not straight to
        // MoPubRewardedVideos.
        DGMopub.getInstance().loadRewardedVideo(this, mPlacementId);
    }

    @Override
    public boolean isReady() {
        // Availability is queried per ad unit id, so two adapters with the same placement see the
        // same answer.
        return mPlacementId != null && MoPubRewardedVideos.hasRewardedVideo(mPlacementId);
    }

    @Override
    public void show() {
        if (isReady()) {
            // The adapter is registered again right before showing, so this placement's playback
            // callbacks are routed to the adapter that shows it.
            DGMopub.getInstance().setRewardedVideoListener(this, mPlacementId);
            MoPubRewardedVideos.showRewardedVideo(mPlacementId);
        } else {
            DGAdLog.e("MopubRewardedVideo is not Ready!");
            if (getAdListener() != null) {
                // This path reports VIDEO_NOT_AVAILABLE, while SDK playback errors are mapped
                // through ConvertError.
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            }
        }
    }

    @Override
    public void onInvalidate() {
        DGMopub.removeInitLisener(this);
        // The identity check leaves another adapter's registration alone. For example, if A loads
        // unit X and B later shows X, B holds the registration, and invalidating A keeps B
        // registered.
        if (mPlacementId != null && DGMopub.getInstance().getRewardedVideoListener(mPlacementId) == this) {
            DGMopub.getInstance().setRewardedVideoListener(null, mPlacementId);
        }
    }

    @Override
    public void onInitializationFinished() {
        loadAd();
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Unlike completion, this callback is forwarded without comparing adUnitId to
        // mPlacementId.
        DGAdLog.d("MopubRewardedVideo onRewardedVideoLoadSuccess:%s", adUnitId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        DGAdLog.d("MopubRewardedVideo onRewardedVideoLoadFailure:%s,errorCode=%s", adUnitId, errorCode);
        // 没有实例监听器时转给全局监听器
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoLoadFailure(ConvertError.fromMopub(errorCode));
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoLoadFailure(ConvertError.fromMopub(errorCode));
        } else {
            DGAdLog.e("MopubRewardedVideo onError not call！");
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        DGAdLog.d("MopubRewardedVideo onRewardedVideoStarted:%s", adUnitId);
        if (getAdListener() != null) {
            // The same fallback order applies as for load failure: instance listener first, then
            // global listener, otherwise only an error log.
            getAdListener().onRewardedVideoStarted();
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoStarted();
        } else {
            DGAdLog.e("MopubRewardedVideo onLoggingImpression not call！");
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        DGAdLog.d("MopubRewardedVideo onRewardedVideoPlaybackError:%s,errorCode=%s", adUnitId, errorCode);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoPlaybackError(ConvertError.fromMopub(errorCode));
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoPlaybackError(ConvertError.fromMopub(errorCode));
        } else {
            DGAdLog.e("MopubRewardedVideo onError not call！");
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        DGAdLog.d("MopubRewardedVideo onRewardedVideoClicked:%s", adUnitId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClicked();
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClicked();
        } else {
            DGAdLog.e("MopubRewardedVideo onAdClicked not call！");
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        DGAdLog.d("MopubRewardedVideo onRewardedVideoClosed:%s", adUnitId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClosed();
        } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
            DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClosed();
        } else {
            DGAdLog.e("MopubRewardedVideo onRewardedVideoClosed not call！");
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // MoPub reports completion for a set of ad unit ids. For example, with the set {A, B} and
        // mPlacementId B, A is logged and skipped, B is forwarded, and the loop stops.
        for (String adUnitId : adUnitIds) {
            if (!Objects.equals(adUnitId, mPlacementId)) {
                DGAdLog.d("MopubRewardedVideo onRewardedVideoCompleted:%s != %s", adUnitId, mPlacementId);
                continue;
            }
            DGAdLog.d("MopubRewardedVideo onRewardedVideoCompleted:%s", adUnitId);
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoCompleted();
            } else if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoCompleted();
            } else {
                DGAdLog.e("MopubRewardedVideo onRewardedVideoCompleted not call！");
            }
            // Breaking after the match means completion is reported at most once per event.
            break;
        }
    }

}
