/*
 * loadAd picks a custom event from the placement's prefix and starts its load, and show plays it.
 * invalidate drops the event, so show fails until loadAd runs again. Every callback from the
 * custom event passes through mEventListener, which drops it while no adapter listener is set. The
 * expected order is loadAd, then show once the listener hears load success.
 */
package com.ixnotia.admediation.adapter;

import com.dralerix.diguo.template.Utils;
import com.ixnotia.admediation.DGToutiaoRewardedVideo;
import com.ixnotia.admediation.IronSourceRewardedVideo2;
import com.ixnotia.admediation.MopubRewardedVideo;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.util.Map;

/**
 * Runs one placement's rewarded video through the custom event of the platform that the placement
 * names ("<platform>_<id>", e.g. "mopub_abc"), passing each custom-event callback on to its
 * listener with this adapter first.
 */
public class DGAdRewardedVideoAdapter {

    public interface DGAdRewardedVideoAdapterListener {
        void onRewardedVideoLoadSuccess(DGAdRewardedVideoAdapter adapter);

        void onRewardedVideoLoadFailure(DGAdRewardedVideoAdapter adapter, DGAdErrorCode error);

        void onRewardedVideoStarted(DGAdRewardedVideoAdapter adapter);

        void onRewardedVideoPlaybackError(DGAdRewardedVideoAdapter adapter, DGAdErrorCode error);

        void onRewardedVideoClicked(DGAdRewardedVideoAdapter adapter);

        void onRewardedVideoExpired(DGAdRewardedVideoAdapter adapter);

        void onRewardedVideoClosed(DGAdRewardedVideoAdapter adapter);

        void onRewardedVideoCompleted(DGAdRewardedVideoAdapter adapter);
    }

    private final String mPlacement;
    private final Map<String, Object> mSettings;
    private final DGAdType mType;
    /**
     * Not final: setListener may swap or clear it at any time, and a null value silences the
     * forwarded events.
     */
    private DGAdRewardedVideoAdapterListener mListener;
    /**
     * Set by loadAd and cleared by invalidate; null means show has nothing to play.
     */
    private DGAdRewardedVideoCustomEvent mCustomEvent;

    /**
     * One fixed instance, so the object handed to the custom event on load is the same one made
     * global on show.
     */
    private final DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener mEventListener =
            new DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener() {
        @Override
        public void onRewardedVideoLoadSuccess() {
            if (mListener != null) mListener.onRewardedVideoLoadSuccess(DGAdRewardedVideoAdapter.this);
        }

        @Override
        public void onRewardedVideoLoadFailure(DGAdErrorCode errorCode) {
            if (mListener != null) mListener.onRewardedVideoLoadFailure(DGAdRewardedVideoAdapter.this, errorCode);
        }

        @Override
        public void onRewardedVideoStarted() {
            if (mListener != null) mListener.onRewardedVideoStarted(DGAdRewardedVideoAdapter.this);
        }

        @Override
        public void onRewardedVideoPlaybackError(DGAdErrorCode errorCode) {
            if (mListener != null) mListener.onRewardedVideoPlaybackError(DGAdRewardedVideoAdapter.this, errorCode);
        }

        @Override
        public void onRewardedVideoClicked() {
            if (mListener != null) mListener.onRewardedVideoClicked(DGAdRewardedVideoAdapter.this);
        }

        @Override
        public void onRewardedVideoClosed() {
            if (mListener != null) mListener.onRewardedVideoClosed(DGAdRewardedVideoAdapter.this);
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (mListener != null) mListener.onRewardedVideoCompleted(DGAdRewardedVideoAdapter.this);
        }
    };

    public DGAdRewardedVideoAdapter(String placement, Map<String, Object> settings, DGAdType type, DGAdRewardedVideoAdapterListener listener) {
        mPlacement = placement;
        mSettings = settings;
        mType = type;
        mListener = listener;
    }

    public void setListener(DGAdRewardedVideoAdapterListener listener) {
        mListener = listener;
    }

    /**
     * An unknown platform is a configuration error.
     */
    public void loadAd() {
        // For "mopub_abc", platformOf gives Mopub and createCustomEvent a new MopubRewardedVideo;
        // each call builds a fresh event and replaces the field.
        mCustomEvent = createCustomEvent(platformOf(mPlacement));
        if (mCustomEvent == null) {
            DGAdLog.e("DGAdRewardedVideoAdapter no %s event for placement %s", mType, mPlacement);
            // Reported through mEventListener, so the failure reaches the listener before loadAd
            // returns, and mCustomEvent stays null.
            mEventListener.onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Uses the activity held by Utils, so Utils.setActivity must have run before any load.
        mCustomEvent.loadRewardedVideo(Utils.getActivity(), mEventListener, mSettings);
    }

    public void show() {
        // Covers show before any loadAd, after a failed platform lookup, and after invalidate.
        if (mCustomEvent == null) {
            mEventListener.onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        // Claims the shared global listener before showing, so events routed through it reach this
        // adapter and not one that showed earlier.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(mEventListener);
        mCustomEvent.show();
    }

    public void invalidate() {
        if (mCustomEvent != null) {
            mCustomEvent.onInvalidate();
            // Cleared so a later show reports VIDEO_NOT_AVAILABLE instead of reusing the released
            // event.
            mCustomEvent = null;
        }
    }

    private static DGAdPlatform platformOf(String placement) {
        // Only the text before the first underscore counts: "ironsource2_x_y" gives "ironsource2";
        // a null placement skips the search.
        int end = placement == null ? -1 : placement.indexOf('_');
        // An end of -1 (no underscore) or 0 (leading underscore, as in "_abc") leaves no name, so
        // the result is null.
        if (end > 0) {
            String name = placement.substring(0, end);
            for (DGAdPlatform platform : DGAdPlatform.values()) {
                // Case is ignored, so "mopub", "MOPUB" and "Mopub" all match Mopub.
                if (platform.name().equalsIgnoreCase(name)) {
                    return platform;
                }
            }
        }
        return null;
    }

    private static DGAdRewardedVideoCustomEvent createCustomEvent(DGAdPlatform platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case Mopub:
                return new MopubRewardedVideo();
            case IronSource2:
                return new IronSourceRewardedVideo2();
            case Toutiao:
                return new DGToutiaoRewardedVideo();
            // Reached only by constants not listed above, which then count as unknown platforms.
            default:
                return null;
        }
    }
}
