/*
 * Bridges the IronSource demand-only SDK to callers that each own an ad instance id. The shared
 * instance is handed to the SDK as its single interstitial and rewarded-video listener during
 * init, and each SDK callback is forwarded to the listener registered under that instance id. Each
 * ad unit's init runs at most once, installs a pause/resume hook through the lifecycle manager,
 * and calls the SDK init on a new thread. Loads also run on a new thread, unless an ad is already
 * ready, in which case the success callback fires at once on the caller's thread. A success for an
 * id with no listener dispatches an event and reports a load failure to every other registered id.
 */
package com.ixnotia.admediation;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DGIronSource
        implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {

    /**
     * Config keys read by validate, getAppKey and getInstanceId. Their values are cast to String,
     * so a value of any other type throws ClassCastException when read.
     */
    public static final String KEY_APP_ID = "platform_app_id";
    public static final String KEY_INSTANCE_ID = "platform_instantid";

    /**
     * Created lazily by getInstance. The same object is passed to the SDK for both ad units, so
     * both listener maps below live on it.
     */
    private static DGIronSource sInstance;

    /**
     * One-time flags: sLifecycleInited is set by initLifecycleListener and sConsentInited by
     * initGDPRConsent. Neither is ever reset.
     */
    private static AtomicBoolean sLifecycleInited = new AtomicBoolean(false);
    private static AtomicBoolean sConsentInited = new AtomicBoolean(false);
    private static DGAdLifecycleManager.DGAdLifecycleListener sLifecycleListener;

    /**
     * Synchronized so that the init threads and callers racing on the first call all get one
     * object, the one the SDK holds as its listener.
     */
    public static synchronized DGIronSource getInstance() {
        if (sInstance == null) {
            sInstance = new DGIronSource();
        }
        return sInstance;
    }

    /**
     * Returns true only when config is non-null, both keys are present and both values are
     * non-empty strings. For example, an app id of "abc" with an instance id of "" passes the
     * app-id check but returns false at the instance-id check.
     */
    private static boolean validate(Map<String, Object> config) {
        if (config != null) {
            if (config.containsKey(KEY_APP_ID) && config.containsKey(KEY_INSTANCE_ID)) {
                String appId = (String) config.get(KEY_APP_ID);
                if (appId != null && !appId.isEmpty()) {
                    String instanceId = (String) config.get(KEY_INSTANCE_ID);
                    if (instanceId != null && !instanceId.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Interstitial and rewarded video have the same requirement: both keys must be present and
     * non-empty.
     */
    public static boolean validateInterstitial(Map<String, Object> config) {
        return validate(config);
    }

    public static boolean validateRewardedVideo(Map<String, Object> config) {
        return validate(config);
    }

    /**
     * Each flag turns true at the start of the first matching init call, before its SDK init
     * thread has run. The is...Inited getters therefore report true while init is still in
     * progress, and nothing resets them.
     */
    private static AtomicBoolean sInterstitialInited = new AtomicBoolean(false);
    private static AtomicBoolean sRewardedVideoInited = new AtomicBoolean(false);

    public static boolean isInterstitialInited() {
        return sInterstitialInited.get();
    }

    public static boolean isRewardedVideoInited() {
        return sRewardedVideoInited.get();
    }

    /**
     * Returns null for a null config or a missing key. Unlike validate, it does not check for an
     * empty string.
     */
    public static String getAppKey(Map<String, Object> config) {
        if (config != null) {
            return (String) config.get(KEY_APP_ID);
        }
        return null;
    }

    public static String getInstanceId(Map<String, Object> config) {
        if (config != null) {
            return (String) config.get(KEY_INSTANCE_ID);
        }
        return null;
    }

    /**
     * Consent is the inverse of fallUnderGDPR: a user under GDPR gets setConsent(false). Once a
     * call has finished, later calls return immediately.
     */
    public static void initGDPRConsent() {
        if (sConsentInited.get()) return;
        IronSource.setConsent(!DGAdUtils.fallUnderGDPR());
        sConsentInited.set(true);
    }

    /**
     * getAndSet marks the hook as done before the listener is built, so a second call returns at
     * once. Only pause and resume reach the SDK; the other lifecycle callbacks do nothing, and
     * onBackPressed returns false.
     */
    private static void initLifecycleListener() {
        if (sLifecycleInited.getAndSet(true)) return;
        if (sLifecycleListener == null) {
            sLifecycleListener = new DGAdLifecycleManager.DGAdLifecycleListener() {
                @Override
                public void onCreate(@NonNull Activity activity) {
                }

                @Override
                public void onStart(@NonNull Activity activity) {
                }

                @Override
                public void onPause(@NonNull final Activity activity) {
                    IronSource.onPause(activity);
                }

                @Override
                public void onResume(@NonNull final Activity activity) {
                    IronSource.onResume(activity);
                }

                @Override
                public void onRestart(@NonNull final Activity activity) {
                }

                @Override
                public void onStop(@NonNull final Activity activity) {
                }

                @Override
                public void onDestroy(@NonNull final Activity activity) {
                }

                @Override
                public boolean onBackPressed(@NonNull Activity activity) {
                    return false;
                }
            };
            DGAdLifecycleManager.getInstance().addListener(sLifecycleListener);
        }
    }

    public static void initInterstitial(final Activity activity, final String appKey) {
        // getAndSet lets only the first of two calls close together start the init.
        if (sInterstitialInited.getAndSet(true)) return;
        // Both init methods share this one hook, so whichever runs first installs it.
        initLifecycleListener();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is set before initISDemandOnly so that callbacks raised during or
                // after init reach this singleton.
                IronSource.setISDemandOnlyInterstitialListener(DGIronSource.getInstance());
                IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            }
        }).start();
    }

    /**
     * Has the same once-only rule as initInterstitial but its own flag, so the two ad units
     * initialise independently, each at most once.
     */
    public static void initRewardedVideo(final Activity activity, final String appKey) {
        if (sRewardedVideoInited.getAndSet(true)) return;
        initLifecycleListener();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IronSource.setISDemandOnlyRewardedVideoListener(DGIronSource.getInstance());
                IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            }
        }).start();
    }

    /**
     * Listeners are mapped by instance id, at most one per id. A later set for the same id
     * replaces the earlier one.
     */
    private HashMap<String, ISDemandOnlyInterstitialListener> mInterstitialListeners = new HashMap<>();
    /**
     * The rewarded-video map follows the same one-listener-per-id rule.
     */
    private HashMap<String, ISDemandOnlyRewardedVideoListener> mRewardedVideoListeners = new HashMap<>();

    /**
     * A null instance id is logged and ignored. A null listener is also ignored rather than
     * treated as a removal, so clearing an entry needs removeInterstitialListener.
     */
    public void setInterstitialListener(String instanceId, ISDemandOnlyInterstitialListener listener) {
        if (instanceId == null) {
            DGAdLog.e("setInterstitialListener instanceId is null!");
            return;
        }
        if (listener != null) {
            DGAdLog.d("setInterstitialListener for instanceId=%s", instanceId);
            mInterstitialListeners.put(instanceId, listener);
        }
    }

    /**
     * Removes the entry only when the stored listener is the same object that was passed in. For
     * example, if A and then B are set for "x", remove("x", A) leaves B in place.
     */
    public void removeInterstitialListener(String instanceId, ISDemandOnlyInterstitialListener listener) {
        if (instanceId == null) {
            DGAdLog.e("removeInterstitialListener instanceId is null!");
            return;
        }
        ISDemandOnlyInterstitialListener _listener = mInterstitialListeners.get(instanceId);
        if (_listener != null) {
            if (_listener == listener) {
                mInterstitialListeners.remove(instanceId);
            }
        }
    }

    /**
     * Has the same rules as setInterstitialListener: a null id is logged, a null listener is
     * ignored, and a later set replaces the earlier one.
     */
    public void setRewaredVideoListener(String instanceId, ISDemandOnlyRewardedVideoListener listener) {
        if (instanceId == null) {
            DGAdLog.e("setRewaredVideoListener instanceId is null!");
            return;
        }
        if (listener != null) {
            mRewardedVideoListeners.put(instanceId, listener);
        }
    }

    /**
     * Reference check as in removeInterstitialListener: a listener that was already replaced
     * cannot remove its replacement.
     */
    public void removeRewaredVideoListener(String instanceId, ISDemandOnlyRewardedVideoListener listener) {
        if (instanceId == null) {
            DGAdLog.e("removeRewaredVideoListener instanceId is null!");
            return;
        }
        ISDemandOnlyRewardedVideoListener _listener = mRewardedVideoListeners.get(instanceId);
        if (_listener != null) {
            if (_listener == listener) {
                mRewardedVideoListeners.remove(instanceId);
            }
        }

    }

    /**
     * If the SDK already reports the instance ready, onInterstitialAdReady runs synchronously on
     * this thread. Otherwise the load runs on a new thread and its result arrives later through
     * the SDK callbacks below.
     */
    public void loadInterstitial(final String instanceId) {

        DGAdLog.d("DGIronSource loadInterstitial:instanceId=%s", instanceId);

        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            onInterstitialAdReady(instanceId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DGAdLog.d("DGIronSource loadISDemandOnlyInterstitial:instanceId=%s", instanceId);
                    IronSource.loadISDemandOnlyInterstitial(instanceId);
                }
            }).start();
        }
    }

    /**
     * Availability is mapped to onRewardedVideoAdLoadSuccess, following the same
     * immediate-or-background split as loadInterstitial.
     */
    public void loadRewaredVideo(final String instanceId) {

        DGAdLog.d("DGIronSource loadRewaredVideo:instanceId=%s", instanceId);

        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            onRewardedVideoAdLoadSuccess(instanceId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DGAdLog.d("DGIronSource loadISDemandOnlyRewardedVideo:instanceId=%s", instanceId);
                    IronSource.loadISDemandOnlyRewardedVideo(instanceId);
                }
            }).start();
        }
    }

    /**
     * With a listener, the call is forwarded. Without one, an event carrying the instance id is
     * dispatched, and every other registered id is told its load failed. For example, with
     * listeners for "a" and "b", a ready for "c" dispatches an event and sends both "a" and "b" a
     * failure, while a ready for "a" reaches only "a".
     */
    @Override
    public void onInterstitialAdReady(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdReady(instanceId);
        } else {
            // Send event
            Map<String, Object> config = new HashMap<>();
            config.put(KEY_INSTANCE_ID, instanceId);
            DGAdEvent.build(DGAdType.Interstitial, DGAdPlatform.IronSource2, config).dispatch();
            // Callback result
            ArrayList<String> otherInstanceIds = null;
            for (String _instanceId : mInterstitialListeners.keySet()) {
                if (!_instanceId.equals(instanceId)) {
                    if (otherInstanceIds == null) {
                        otherInstanceIds = new ArrayList<>();
                    }
                    otherInstanceIds.add(_instanceId);
                }
            }
            if (otherInstanceIds != null) {
                // One error object is shared by every listener notified in this pass.
                IronSourceError error = new IronSourceError(509, "No Fill");
                for (String otherInstanceId : otherInstanceIds) {
                    // Each listener is looked up again because an earlier callback may have
                    // removed it; the null check then skips that id.
                    ISDemandOnlyInterstitialListener _listener = mInterstitialListeners.get(otherInstanceId);
                    if (_listener != null) {
                        _listener.onInterstitialAdLoadFailed(otherInstanceId, error);
                    }
                }
            }
        }
    }

    /**
     * With no listener the failure is dropped silently, whereas the open, close, show-failure and
     * click callbacks log an error.
     */
    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(instanceId, error);
        }
    }

    /**
     * The open, close, show-failure and click callbacks just forward to the listener or log when
     * none is registered.
     */
    @Override
    public void onInterstitialAdOpened(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdOpened(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdOpened listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClosed(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdClosed listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdShowFailed(instanceId, error);
        } else {
            DGAdLog.e("onInterstitialAdShowFailed listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClicked(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdClicked listener for instanceId=%s is null", instanceId);
        }
    }

    /**
     * Mirrors onInterstitialAdReady for rewarded video: it forwards the success or dispatches an
     * event, and reports a failure to every other registered id.
     */
    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdLoadSuccess(instanceId);
        } else {
            // Send event
            Map<String, Object> config = new HashMap<>();
            config.put(KEY_INSTANCE_ID, instanceId);
            DGAdEvent.build(DGAdType.RewardedVideo, DGAdPlatform.IronSource2, config).dispatch();
            // Callback result
            ArrayList<String> otherInstanceIds = null;
            for (String _instanceId : mRewardedVideoListeners.keySet()) {
                if (!_instanceId.equals(instanceId)) {
                    if (otherInstanceIds == null) {
                        otherInstanceIds = new ArrayList<>();
                    }
                    otherInstanceIds.add(_instanceId);
                }
            }
            if (otherInstanceIds != null) {
                IronSourceError error = new IronSourceError(509, "No Fill");
                for (String otherInstanceId : otherInstanceIds) {
                    ISDemandOnlyRewardedVideoListener _listener = mRewardedVideoListeners.get(otherInstanceId);
                    if (_listener != null) {
                        _listener.onRewardedVideoAdLoadFailed(otherInstanceId, error);
                    }
                }
            }
        }
    }

    /**
     * As with interstitials, a failure for an unregistered id is dropped without a log.
     */
    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdLoadFailed(instanceId, error);
        }
    }

    /**
     * When no per-id listener exists, the call falls back to the global listener from
     * DGAdRewardedVideoCustomEvent, with opened mapped to started.
     */
    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdOpened(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdOpened listener for instanceId=%s is null", instanceId);
            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoStarted();
            }
        }
    }

    /**
     * The fallback maps closed to onRewardedVideoClosed on the global listener.
     */
    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdClosed(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdClosed listener for instanceId=%s is null", instanceId);
            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClosed();
            }
        }
    }

    /**
     * The fallback maps rewarded to onRewardedVideoCompleted.
     */
    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdRewarded(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdRewarded listener for instanceId=%s is null", instanceId);
            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoCompleted();
            }
        }
    }

    /**
     * In the fallback, any show failure becomes VIDEO_PLAYBACK_ERROR, and the SDK's own error is
     * not passed on.
     */
    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdShowFailed(instanceId, error);
        } else {
            DGAdLog.e("onRewardedVideoAdShowFailed listener for instanceId=%s is null", instanceId);
            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }

    /**
     * The fallback maps clicked to onRewardedVideoClicked.
     */
    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdClicked(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdClicked listener for instanceId=%s is null", instanceId);
            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null) {
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClicked();
            }
        }
    }
}
