/*
 * Starts the MoPub SDK and routes its rewarded-video callbacks to listeners keyed by ad unit id.
 * initSdk calls back at once if the SDK is already running. Otherwise it queues the caller's init
 * listener and starts the SDK with an ad unit id, falling back to manifest metadata. When
 * initialisation finishes, the queued listeners are drained, consent is applied when MoPub cannot
 * decide it, and every activity lifecycle event is forwarded to MoPub. The shared instance
 * registers itself as MoPub's rewarded-video listener on each load and forwards each callback to
 * the listener stored for that ad unit.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DGMopub implements MoPubRewardedVideoListener {

    /**
     * The single object registered with MoPubRewardedVideos on every load; its map holds all
     * per-ad-unit listeners.
     */
    private static DGMopub sInstance;

    public static synchronized DGMopub getInstance() {
        if (sInstance == null) {
            sInstance = new DGMopub();
        }
        return sInstance;
    }

    /**
     * Pending init listeners. The list is null while none are waiting, created on the first queued
     * listener, and cleared and reset to null once init finishes.
     */
    private static List<SdkInitializationListener> sInitListeners;
    private static DGAdLifecycleManager.DGAdLifecycleListener sLifecycleListener;

    /**
     * Does nothing when no list exists or the listener is not queued. It only affects listeners
     * still waiting for init.
     */
    public static void removeInitLisener(SdkInitializationListener initListener) {
        if (sInitListeners != null) {
            if (sInitListeners.contains(initListener)) {
                sInitListeners.remove(initListener);
            }
        }
    }

    /**
     * If adUnitId is still empty after the metadata fallback, nothing happens and initListener is
     * neither queued nor ever called. Each call made before init completes starts another
     * initializeSdk with its own callback, and all of them drain the same list. The first to
     * finish notifies every queued listener, and later ones find the list null.
     */
    public static void initSdk(Context context, String adUnitId, SdkInitializationListener initListener) {
        if (MoPub.isSdkInitialized()) {
            if (initListener != null) {
                initListener.onInitializationFinished();
            }
        } else {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adUnitId = DGAdUtils.getMetaData(context, "com.ixnotia.admediation.MOPUB_AD_UNIT_ID");
            }
            if (adUnitId != null && !adUnitId.isEmpty()) {
                if (initListener != null) {
                    if (sInitListeners == null) {
                        sInitListeners = new ArrayList<>();
                    }
                    sInitListeners.add(initListener);
                }
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        if (sInitListeners != null && !sInitListeners.isEmpty()) {
                            // The list is iterated as a copy so that a listener calling
                            // removeInitLisener during its callback does not change the list being
                            // walked.
                            List<SdkInitializationListener> _initListeners = new ArrayList<>(sInitListeners);
                            for (int i = 0; i < _initListeners.size(); i++) {
                                if (_initListeners.get(i) != null) {
                                    _initListeners.get(i).onInitializationFinished();
                                }
                            }
                            _initListeners.clear();
                            sInitListeners.clear();
                            sInitListeners = null;
                        }

                        // Consent is set only when gdprApplies is null, meaning MoPub has not
                        // decided. It is granted when the user is not under GDPR and revoked
                        // otherwise; a known answer is left untouched.
                        final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                        if (manager != null) {
                            Boolean gdprApplies = manager.gdprApplies();
                            if (gdprApplies == null) {
                                if (!DGAdUtils.fallUnderGDPR()) {
                                    manager.grantConsent();
                                } else {
                                    manager.revokeConsent();
                                }
                            }
                        }

                        // Installed once, on the first completed init. Every lifecycle event,
                        // back-press included, goes to MoPub, and onBackPressed still returns
                        // false.
                        if (sLifecycleListener == null) {
                            sLifecycleListener = new DGAdLifecycleManager.DGAdLifecycleListener() {
                                @Override
                                public void onCreate(@NonNull Activity activity) {
                                    MoPub.onCreate(activity);
                                }

                                @Override
                                public void onStart(@NonNull Activity activity) {
                                    MoPub.onStart(activity);
                                }

                                @Override
                                public void onPause(@NonNull final Activity activity) {
                                    MoPub.onPause(activity);
                                }

                                @Override
                                public void onResume(@NonNull final Activity activity) {
                                    MoPub.onResume(activity);
                                }

                                @Override
                                public void onRestart(@NonNull final Activity activity) {
                                    MoPub.onRestart(activity);
                                }

                                @Override
                                public void onStop(@NonNull final Activity activity) {
                                    MoPub.onStop(activity);
                                }

                                @Override
                                public void onDestroy(@NonNull final Activity activity) {
                                    MoPub.onDestroy(activity);
                                }

                                @Override
                                public boolean onBackPressed(@NonNull Activity activity) {
                                    MoPub.onBackPressed(activity);
                                    return false;
                                }
                            };
                            DGAdLifecycleManager.getInstance().addListener(sLifecycleListener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-registers this singleton as MoPub's listener on each call, then stores the caller's
     * listener; a null listener clears the entry. Storing comes before the hasRewardedVideo check
     * so that the synchronous success reaches the new listener.
     */
    public void loadRewardedVideo(@Nullable MoPubRewardedVideoListener listener, @NonNull String adUnitId) {
        MoPubRewardedVideos.setRewardedVideoListener(this);
        setRewardedVideoListener(listener, adUnitId);
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            onRewardedVideoLoadSuccess(adUnitId);
        } else {
            DGAdLog.d("Mopub loadRewardedVideo:%s", adUnitId);
            MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        }
    }

    private HashMap<String, MoPubRewardedVideoListener> mRewardedVideoListeners = new HashMap<>();

    public MoPubRewardedVideoListener getRewardedVideoListener(@NonNull String adUnitId) {
        if (adUnitId == null) return null;
        return mRewardedVideoListeners.get(adUnitId);
    }

    /**
     * Passing null removes the entry, so a caller can detach by loading or setting with a null
     * listener.
     */
    public void setRewardedVideoListener(@Nullable MoPubRewardedVideoListener listener, @NonNull String adUnitId) {
        if (adUnitId == null) return;
        if (listener != null) {
            mRewardedVideoListeners.put(adUnitId, listener);
        } else {
            mRewardedVideoListeners.remove(adUnitId);
        }
    }

    /**
     * Each callback logs, then forwards only when a listener is stored for that ad unit; otherwise
     * the event ends at the log.
     */
    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        DGAdLog.d("Mopub onRewardedVideoLoadSuccess:%s", adUnitId);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        DGAdLog.d("Mopub onRewardedVideoLoadFailure:%s,errorCode=%s", adUnitId, errorCode);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        DGAdLog.d("Mopub onRewardedVideoStarted:%s", adUnitId);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoStarted(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        DGAdLog.d("Mopub onRewardedVideoPlaybackError:%s,errorCode=%s", adUnitId, errorCode);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        DGAdLog.d("Mopub onRewardedVideoClicked:%s", adUnitId);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoClicked(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        DGAdLog.d("Mopub onRewardedVideoClosed:%s", adUnitId);
        MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoClosed(adUnitId);
        }
    }

    /**
     * One completion can cover several ad units. Each registered listener receives the whole set
     * and the reward, so one listener stored under two ids in the set is called twice. For
     * example, with {"u1","u2"} both mapped to L, L runs twice with the same set.
     */
    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        Iterator<String> iterator = adUnitIds.iterator();
        while (iterator.hasNext()) {
            String adUnitId = iterator.next();
            DGAdLog.d("Mopub onRewardedVideoCompleted:%s", adUnitId);
            MoPubRewardedVideoListener listener = getRewardedVideoListener(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoCompleted(adUnitIds, reward);
            }
        }
    }
}
