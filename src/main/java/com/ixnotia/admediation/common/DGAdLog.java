package com.ixnotia.admediation.common;

import android.util.Log;

/**
 * Logging for the mediation layer under one tag. The message is formatted only when arguments are
 * given, so a plain message (which may be null) is logged as it is.
 */
public class DGAdLog {
    public static final String TAG = "DGAd";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            // A null message is logged as the text "null".
            return "null";
        }
        // Without arguments the text is returned untouched, so a stray '%' can't make
        // String.format throw. For example, d("50%") and d("%d%%", 50) both log "50%".
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }
}
