/*
 * Loads one MoPub banner at a time for the mediation layer. loadBanner checks for the placement
 * key in the extras. If the MoPub SDK is not initialized yet, it starts init through DGMopub with
 * this object as the init listener, and onInitializationFinished later runs loadAd. Otherwise it
 * calls loadAd directly. loadAd destroys any previous view and then loads a fresh MoPubView with
 * autorefresh off. Load, failure and click callbacks are forwarded to the ad listener, with
 * failures converted by ConvertError. onInvalidate drops the listener, the pending init
 * registration and the view.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

public class MopubBanner extends DGAdBannerCustomEvent implements MoPubView.BannerAdListener, SdkInitializationListener {

    public static final String PLACEMENT_ID_KEY = "platform_ad_unit_id";

    private String mPlacementId = null;
    private MoPubView mMoPubView = null;
    private Context mContext = null;
    private Map<String, Object> mExtras = null;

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
    public void loadBanner(Context context, DGAdBannerCustomEventListener listener, Map<String, Object> serverExtras) {
        setAdListener(listener);
        // Validation only checks that the key is present. The value is then cast to String.
        if (context != null && extrasAreValid(serverExtras)) {
            /**
             * 存新的变量
             */
            mContext = context;
            mPlacementId = (String) serverExtras.get(PLACEMENT_ID_KEY);

            // When the SDK is not initialized, loading is deferred until onInitializationFinished
            // calls loadAd with the context and placement stored just above.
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
                DGAdLog.e("MopubBanner context is null!");
            }
            if (!extrasAreValid(serverExtras)) {
                DGAdLog.e("MopubBanner extras invalid:%s", serverExtras.toString());
            }
            getAdListener().onBannerFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public void onInitializationFinished() {
        loadAd();
    }


    @Override
    public boolean isAutoLogImpression() {
        return true;
    }

    @Override
    public void onInvalidate() {
        mExtras = null;
        mContext = null;
        // Removing the init listener keeps a pending SDK init from calling loadAd on this
        // invalidated adapter.
        DGMopub.removeInitLisener(this);
        setAdListener(null);
        cleanAdView();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        DGAdLog.d("MopubBanner onBannerLoaded:%s", banner.getAdUnitId());
        if (getAdListener() != null) {
            // The MoPubView itself is handed up as the banner view to display.
            getAdListener().onBannerLoaded(banner);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        DGAdLog.d("MopubBanner onBannerFailed:%s", errorCode);
        if (getAdListener() != null) {
            getAdListener().onBannerFailed(ConvertError.fromMopub(errorCode));
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        DGAdLog.d("MopubBanner onBannerClicked");
        if (getAdListener() != null) {
            getAdListener().onBannerClicked();
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        DGAdLog.v("MopubBanner onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        DGAdLog.v("MopubBanner onBannerCollapsed");
    }

    private boolean extrasAreValid(Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY);
    }

    private void cleanAdView() {
        if (mMoPubView != null) {
            // The view is detached from its parent, and its listener is cleared before destroy so
            // the destroyed view cannot call back into this adapter.
            DGAdUtils.removeView(mMoPubView);
            mMoPubView.setBannerAdListener(null);
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    private void loadAd() {
        cleanAdView();
        // The context stored by loadBanner is used here, including when loadAd runs later from the
        // init callback.
        mMoPubView = new MoPubView(mContext);
        mMoPubView.setBannerAdListener(this);
        // With autorefresh off, the view never swaps banners on its own. A new banner comes only
        // from another loadBanner call.
        mMoPubView.setAutorefreshEnabled(false);
        mMoPubView.setAdUnitId(mPlacementId);
        DGAdLog.d("MopubBanner loadAd=%s", mMoPubView.getAdUnitId());
        mMoPubView.loadAd();
    }
}
