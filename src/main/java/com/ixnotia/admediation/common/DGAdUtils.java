/*
 * Helpers for the mediation layer: a locale-based GDPR check, reads of the app manifest's
 * meta-data, detaching a view from its parent, and a short toast shown on the main thread. Both
 * meta-data getters go through metaData, which returns null when the package lookup fails or no
 * meta-data exists, and each getter turns that null into its own fallback.
 */
package com.ixnotia.admediation.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.dralerix.diguo.template.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DGAdUtils {

    /**
     * Countries of the EEA and the UK, where GDPR (or the UK's copy of it) applies.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    /**
     * Judged by the default locale's country, since no Context is passed.
     */
    public static boolean fallUnderGDPR() {
        // A locale with no country, or one outside the set, gives false; Locale.ROOT keeps
        // upper-casing independent of the device language.
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest declares no meta-data at all.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            DGAdLog.e(e.getMessage());
            return null;
        }
    }

    /**
     * The manifest meta-data value as a String; a numeric value is given in its string form, and a
     * missing key gives null.
     */
    public static String getMetaData(Context context, String key) {
        Bundle bundle = metaData(context);
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get(key);
        // An integer entry such as 42 comes back as "42", and a Boolean true as "true".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        Bundle bundle = metaData(context);
        // A failed lookup and an absent key both give defaultValue.
        if (bundle == null || !bundle.containsKey(key)) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        // A non-Boolean value counts as true only when its text is "true" in any case, so an
        // integer 1 gives false.
        return (value instanceof Boolean) ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static void removeView(View view) {
        // Nothing happens when the view has no parent, since null is not a ViewGroup.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void toast(final String message) {
        // A Toast must be made on a thread with a looper, so it is built and shown on the main
        // thread.
        Utils.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
