package com.dralerix.diguo.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The game's activity and the main thread, for the static classes that the game's C# calls.
 */
public class Utils {
    /**
     * This is the last activity handed in. It is null until the launch activity's onCreate sets
     * it.
     */
    private static Activity sActivity;

    /**
     * Called by the launch activity when it is created.
     */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Context getContext() {
        // Callers get the application context, not the activity, so code that keeps it does not
        // hold the activity. It is null until setActivity.
        return sActivity == null ? null : sActivity.getApplicationContext();
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void run(Runnable task) {
        // On the main thread the task runs inline, so it finishes before run() returns instead of
        // waiting for a later loop pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * The Google advertising id, or "" when Google Play services can't give one.
     */
    public static String getPlayAdId() {
        try {
            // Play services refuses this lookup on the main thread. That exception also ends in
            // the catch below and gives "".
            String id = AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fire OS keeps its advertising id in Settings.Secure; null when absent.
     */
    public static String getAmazonAdId() {
        Context context = getContext();
        // Settings.Secure.getString itself returns null when the key is absent.
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }
}
