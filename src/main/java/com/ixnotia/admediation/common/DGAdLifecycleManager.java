/*
 * Keeps one process-wide list of ad-network lifecycle listeners and relays the launch activity's
 * lifecycle calls to each, in registration order. Networks register through addListener on the
 * shared instance, and the activity calls the matching method from each of its own lifecycle
 * methods. For the back press the answers are combined, and the activity runs its default handling
 * only when none consumed it.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the launch activity's lifecycle on to the ad networks that registered for it.
 */
public class DGAdLifecycleManager {

    public interface DGAdLifecycleListener {
        void onCreate(@NonNull Activity activity);

        void onStart(@NonNull Activity activity);

        void onPause(@NonNull Activity activity);

        void onResume(@NonNull Activity activity);

        void onRestart(@NonNull Activity activity);

        void onStop(@NonNull Activity activity);

        void onDestroy(@NonNull Activity activity);

        /**
         * True when the listener consumed the back press.
         */
        boolean onBackPressed(@NonNull Activity activity);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DGAdLifecycleManager sInstance;

    /**
     * Copy-on-write, so a listener can register while a dispatch loop runs; each loop walks a
     * snapshot, and the new listener first hears the next call.
     */
    private final List<DGAdLifecycleListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two first calls at once cannot create two instances with separate listener
     * lists.
     */
    public static synchronized DGAdLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdLifecycleManager();
        }
        return sInstance;
    }

    public void addListener(DGAdLifecycleListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added again, so
        // registering twice does not make it hear each event twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onCreate(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onCreate(activity);
    }

    public void onStart(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onStart(activity);
    }

    public void onPause(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onPause(activity);
    }

    public void onResume(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onResume(activity);
    }

    public void onRestart(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onRestart(activity);
    }

    public void onStop(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onStop(activity);
    }

    public void onDestroy(@NonNull Activity activity) {
        for (DGAdLifecycleListener listener : mListeners) listener.onDestroy(activity);
    }

    /**
     * Every listener hears the back press; it counts as consumed when any of them returns true.
     */
    public boolean onBackPressed(@NonNull Activity activity) {
        boolean consumed = false;
        for (DGAdLifecycleListener listener : mListeners) {
            // |= rather than || so a true from an early listener does not skip the later ones.
            consumed |= listener.onBackPressed(activity);
        }
        return consumed;
    }
}
