/* Stand-in for the MoPub SDK's MoPubView class, written for this project: a banner view that fills with a solid placeholder. */
package com.mopub.mobileads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Imitates a MoPub banner without fetching an ad. A load that succeeds only paints the view light
 * gray, and success depends on the app holding the INTERNET permission.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private static final int PLACEHOLDER_COLOR = Color.LTGRAY;

    private BannerAdListener mListener;
    private String mAdUnitId;
    private boolean mAutorefreshEnabled = true;
    private boolean mDestroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    /**
     * The flag is stored, but nothing reads it, so loadAd fills the banner once and never
     * refreshes it.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        mAutorefreshEnabled = enabled;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void loadAd() {
        final boolean online = getContext().checkCallingOrSelfPermission(
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) {
                return;
            }
            BannerAdListener listener = mListener;
            if (online) {
                setBackgroundColor(PLACEHOLDER_COLOR);
                if (listener != null) {
                    listener.onBannerLoaded(this);
                }
            } else if (listener != null) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
