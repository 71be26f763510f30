package com.ixnotia.admediation.event;

import android.content.Context;
import android.view.View;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the banner custom events, one subclass per network.
 */
public abstract class DGAdBannerCustomEvent {

    public interface DGAdBannerCustomEventListener {
        void onBannerLoaded(View view);

        void onBannerFailed(DGAdErrorCode errorCode);

        void onBannerClicked();
    }

    /**
     * The listener is kept for the subclass. The base class only stores what setAdListener is
     * given.
     */
    private DGAdBannerCustomEventListener mAdListener;

    public DGAdBannerCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdBannerCustomEventListener listener) {
        mAdListener = listener;
    }

    /**
     * This returns the network's own placement id taken from the placement's config map.
     */
    public abstract String sdkPlacementId(Map<String, Object> config);

    public abstract void loadBanner(Context context, DGAdBannerCustomEventListener listener, Map<String, Object> extras);

    /**
     * True when the network's own impression event counts, so the host logs none itself.
     */
    public abstract boolean isAutoLogImpression();

    public abstract void onInvalidate();

    /**
     * This is false unless a subclass overrides it.
     */
    public boolean isSingleton() {
        return false;
    }
}
