/*
 * Keeps one lazily made instance that switches the current activity into sticky immersive full
 * screen on the main thread.
 */
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.view.View;

import com.dralerix.diguo.template.Utils;

public class UISupport {
    private static UISupport sInstance;

    public static synchronized UISupport getInstance() {
        if (sInstance == null) {
            sInstance = new UISupport();
        }
        return sInstance;
    }

    /**
     * Immersive full screen on the current activity: navigation and status bars hidden.
     */
    public void hideSystemUI() {
        // Read at call time and captured by the task; with no activity set, the call does nothing.
        final Activity activity = Utils.getActivity();
        if (activity == null) {
            return;
        }
        Utils.run(new Runnable() {
            @Override
            public void run() {
                // Window flags are set on the main thread. The LAYOUT flags lay out content as if
                // the bars were gone, so it does not shift, and sticky immersive lets a swipe show
                // the bars briefly before they hide again.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
