/*
 * Sends a named event with its Bundle of parameters to Facebook's app-events logger on the
 * application context.
 */
package com.dralerix.diguo.template;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class UnityFB {

    public static void logEvent(String name, Bundle params) {
        AppEventsLogger.newLogger(Utils.getContext()).logEvent(name, params);
    }
}
