/*
 * Connects Google Mobile Ads rewarded mediation to the library's DGAdRewardedVideoAdapter.
 * loadRewardedAd reads a JSON string from the server parameter "parameter", takes its
 * "platform_ad_unit_id", builds a new adapter placement named "mopub_<id>" and registers this
 * object as its listener. The adapter's load result goes to the stored load callback, whose
 * onSuccess returns the MediationRewardedAdCallback used for every later open, click, reward and
 * close event. clean() drops both callbacks and detaches the adapter; it runs before each load and
 * after load failure, playback error and close, so one instance tracks one ad at a time.
 */
package com.ixnotia.admediation.adapter.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnotia.admediation.adapter.DGAdRewardedVideoAdapter;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdType;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the mediation Adapter, the MediationRewardedAd shown to the Google SDK and the listener
 * of the wrapped DGAdRewardedVideoAdapter.
 */
public class MopubRewardedVideo extends Adapter implements MediationRewardedAd, DGAdRewardedVideoAdapter.DGAdRewardedVideoAdapterListener {

    // Constants
    private static final String PLACEMENT_ID = "platform_ad_unit_id";

    // AdMob-specific fields.
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdLoadCallback;
    /**
     * Stays null until the load succeeds; every event forwarder checks it, so events that arrive
     * before a successful load or after clean() are only logged.
     */
    private MediationRewardedAdCallback mRewardedAdCallback;

    /**
     * Replaced on each load and set to null by clean(), so showAd needs a load that has not yet
     * been cleaned up.
     */
    private DGAdRewardedVideoAdapter mAdapter = null;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        // Nothing to initialize; report success right away.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "6.5.5";
        // split takes a regular expression, so the dot is escaped; "6.5.5" gives three parts and
        // VersionInfo(6, 5, 5).
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        }

        // Used only if the constant string has fewer than three dot-separated parts.
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(5, 8, 0);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        final Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();
        // This value is JSON text, not the id; the variable is reused for the extracted id two
        // lines down.
        String placementId = serverParameters.getString("parameter");

        JSONObject parameters = getJsonObject(placementId);
        // Null, empty or unparsable JSON, or a missing key, all give "", which fails the load; for
        // example {"platform_ad_unit_id":"abc"} gives "abc".
        placementId = parameters != null ? parameters.optString(PLACEMENT_ID, "") : "";
        if (TextUtils.isEmpty(placementId)) {
            // Returns before clean(), so any adapter and callbacks from an earlier load are kept
            // when the configuration is bad.
            mediationAdLoadCallback.onFailure("invalid adConfiguration");
            return;
        }

        // Must come before the assignment below, because clean() sets mAdLoadCallback to null.
        clean();
        mAdLoadCallback = mediationAdLoadCallback;

        final Map<String, Object> settings = new HashMap<>();
        settings.put(PLACEMENT_ID, placementId);
        // For id "abc" the placement name is "mopub_abc".
        final String placement = String.format("%s_%s", "mopub", placementId);
        // Passing this as the listener routes every load and playback event back to the on*
        // methods below.
        mAdapter = new DGAdRewardedVideoAdapter(placement, settings, DGAdType.RewardedVideo, this);
        mAdapter.loadAd();
    }

    @Override
    public void showAd(Context context) {
        // Show the MoPub rewarded video.
        DGAdLog.d("[admob] MopubRewardedVideo showAd");
        // mAdapter is null before any load and after clean(); the failure report below is sent
        // only if a rewarded callback is still held.
        if (mAdapter != null) {
            mAdapter.show();
        } else {
            DGAdLog.e("[admob] MopubRewardedVideo showAd null!");
            if (mRewardedAdCallback != null) {
                final String error = "Failed to playback MoPub rewarded video";
                mRewardedAdCallback.onAdFailedToShow(error);
            }
        }
    }

    /**
     * Clears the listener before invalidate() so that late events from the old adapter cannot
     * reach callbacks of a newer load.
     */
    private void clean() {

        DGAdLog.d("[admob] MopubRewardedVideo clean");

        mAdLoadCallback = null;
        mRewardedAdCallback = null;

        if (mAdapter != null) {
            mAdapter.setListener(null);
            mAdapter.invalidate();
            // Null out mAdapter so the garbage gets collected.
            mAdapter = null;
        }
    }

    /**
     * Returns null for null, empty or malformed input, which loadRewardedAd treats the same as a
     * missing id.
     */
    private JSONObject getJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        if (jsonString != null && !jsonString.isEmpty()) {
            try{
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException ignore){
            }
        }
        return jsonObject;
    }

    @Override
    public void onRewardedVideoLoadSuccess(DGAdRewardedVideoAdapter adapter) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoLoadSuccess");
        if (mAdLoadCallback != null) {
            // onSuccess returns the callback that all later show events are reported to, so it is
            // kept for the rest of the ad's life.
            mRewardedAdCallback = mAdLoadCallback.onSuccess(this);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(DGAdRewardedVideoAdapter adapter, DGAdErrorCode error) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoLoadFailure");
        if (mAdLoadCallback != null) {
            // Maps the library error codes to message strings; any other code is reported as
            // "Internal Error.".
            switch(error) {
                case NO_FILL:
                    mAdLoadCallback.onFailure("No Fill.");
                    break;
                case SERVER_ERROR:
                    mAdLoadCallback.onFailure("Invalid Request.");
                    break;
                case NETWORK_TIMEOUT:
                    mAdLoadCallback.onFailure("Network error.");
                    break;
                default:
                    mAdLoadCallback.onFailure("Internal Error.");
                    break;
            }
        }
        // Runs after the report, so mAdLoadCallback is cleared and a later load event from the
        // same adapter reports nothing.
        clean();
    }

    @Override
    public void onRewardedVideoStarted(DGAdRewardedVideoAdapter adapter) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoStarted");
        if (mRewardedAdCallback != null) {
            // Opened is reported before video start, in that order, on every start event.
            mRewardedAdCallback.onAdOpened();
            mRewardedAdCallback.onVideoStart();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(DGAdRewardedVideoAdapter adapter, DGAdErrorCode error) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoPlaybackError");
        if (mRewardedAdCallback != null) {
            final String errorString = "Failed to playback MoPub rewarded video: " +  error.toString();
            mRewardedAdCallback.onAdFailedToShow(errorString);
        }
        // Releases the adapter after a failed show, so the next show fails until a new load
        // succeeds.
        clean();
    }

    @Override
    public void onRewardedVideoClicked(DGAdRewardedVideoAdapter adapter) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoClicked");
        if (mRewardedAdCallback != null) {
            mRewardedAdCallback.reportAdClicked();
        }
    }

    @Override
    public void onRewardedVideoExpired(DGAdRewardedVideoAdapter adapter) {
        // Only logged: no callback is sent and the adapter and callbacks are kept.
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoExpired");
    }

    @Override
    public void onRewardedVideoClosed(DGAdRewardedVideoAdapter adapter) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoClosed");
        if (mRewardedAdCallback != null) {
            mRewardedAdCallback.onAdClosed();
        }
        // After close the adapter is released, so each loaded ad can be shown once.
        clean();
    }
    @Override
    public void onRewardedVideoCompleted(DGAdRewardedVideoAdapter adapter) {
        DGAdLog.d("[admob] MopubRewardedVideo onRewardedVideoCompleted");
        if (mRewardedAdCallback != null) {
            // The reward is always RewardItem.DEFAULT_REWARD, whatever reward the wrapped ad
            // defines.
            mRewardedAdCallback.onVideoComplete();
            // Only provide a default reward.
            mRewardedAdCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
        }
    }
}
