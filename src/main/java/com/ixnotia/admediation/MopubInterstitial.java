/*
 * Wraps a MoPub interstitial for the mediation layer, using the same flow as the banner adapter.
 * The placement id is checked in the extras, then the adapter either starts SDK init through
 * DGMopub or loads at once. onInitializationFinished completes a deferred load. loadAd replaces
 * any previous MoPubInterstitial with a new one built from the stored Activity and placement. SDK
 * callbacks for load, failure, shown, click and dismiss are forwarded to the ad listener when one
 * is set. When nothing is ready, showInterstitial reports a dismissal, so a show attempt always
 * ends in some callback.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

public class MopubInterstitial extends DGAdInterstitialCustomEvent implements MoPubInterstitial.InterstitialAdListener, SdkInitializationListener {
    public static final String PLACEMENT_ID_KEY = "platform_ad_unit_id";

    /**
     * Taken from the extras on a valid load. It serves as the ad unit id for each new interstitial
     * and appears in log lines.
     */
    private String mPlacementId = null;
    /**
     * Stored before validation, so even a rejected load replaces the previous context.
     */
    private Context mContext = null;
    private MoPubInterstitial mInterstitial = null;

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
    public void loadInterstitial(Context context, DGAdInterstitialCustomEventListener listener, Map<String, Object> serverExtras) {
        mContext = context;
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
                DGAdLog.e("MopubInterstitial context is null!");
            }
            if (!extrasAreValid(serverExtras)) {
                DGAdLog.e("MopubInterstitial extras invalid:%s", serverExtras.toString());
            }
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    private void loadAd() {
        // The previous interstitial's listener is detached before destroy, so the old object
        // cannot report into this adapter after it is replaced.
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
        // mContext must be an Activity, or this cast throws ClassCastException. When loadAd runs
        // from the init callback, the context stored at load time is used.
        mInterstitial = new MoPubInterstitial((Activity) mContext, mPlacementId);
        DGAdLog.d("MopubInterstitial placementId=%s", mPlacementId);
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK object. It is false before any load and after invalidation,
        // when the field is null.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void showInterstitial() {
        if (isReady()) {
            mInterstitial.show();
        } else {
            if (mInterstitial == null) {
                DGAdLog.e("MopubInterstitial mInterstitial is null!");
            } else {
                DGAdLog.e("MopubInterstitial is not isReady!");
            }
            if (getAdListener() != null) {
                // With no ready ad, the caller is sent a dismissal rather than a failure, so its
                // show flow ends the same way as after a normal close.
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public void onInvalidate() {
        // The listener is cleared first, so any callback fired while the interstitial is being
        // destroyed is dropped by the null checks below.
        setAdListener(null);
        // A pending init must not load a new interstitial for this discarded adapter.
        DGMopub.removeInitLisener(this);
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    @Override
    public void onInitializationFinished() {
        loadAd();
    }


    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        DGAdLog.d("Mopub onInterstitialLoaded:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        DGAdLog.d("Mopub onInterstitialFailed:%s,errorCode=%s", mPlacementId, errorCode);
        if (getAdListener() != null) {
            // The MoPub error code is converted to the mediation error type before it is passed
            // on.
            getAdListener().onInterstitialFailed(ConvertError.fromMopub(errorCode));
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        DGAdLog.d("Mopub onInterstitialShown:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        DGAdLog.d("Mopub onInterstitialClicked:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        DGAdLog.d("Mopub onInterstitialDismissed:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }
}
