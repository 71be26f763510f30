/*
 * Wraps the app's private "UserPrefs" preferences file with typed get and set pairs, plus daily
 * ints and booleans stamped with the day they were written. Every call reopens the file through
 * Utils.getContext, so Utils.setActivity must have run first. Writes use apply, which updates
 * memory at once and saves to disk later.
 */
package com.zenbevio.diguo;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralerix.diguo.template.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's SharedPreferences. A daily value holds for the current day only: it is stored with
 * the day it was written, and on another day reads give the default.
 */
public class UserPrefs {
    private static final String PREFS = "UserPrefs";
    private static final String DAY_SUFFIX = "@day";

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static double getDoubleForKey(String key, double defaultValue) {
        SharedPreferences sp = prefs();
        // Doubles are stored as raw long bits, since SharedPreferences has no double type;
        // contains is checked first because a missing key would otherwise read as 0.0.
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : defaultValue;
    }

    public static void setDoubleForKey(String key, double value) {
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static long getLongForKey(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setLongForKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static String today() {
        // Formatted in the device's default time zone; Locale.US keeps the digits ASCII, so stored
        // days compare as plain strings.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static boolean isToday(String key) {
        // A key never written daily has no stamp, and null never equals today.
        return today().equals(prefs().getString(key + DAY_SUFFIX, null));
    }

    public static int getIntegerForKeyDaily(String key, int defaultValue) {
        return isToday(key) ? prefs().getInt(key, defaultValue) : defaultValue;
    }

    public static void addIntegerForKeyDaily(String key, int value) {
        // Restarts from 0 on a new day: 3 stored yesterday plus 2 today gives 2, while 3 stored
        // today plus 2 gives 5.
        int current = getIntegerForKeyDaily(key, 0);
        // Value and day stamp go in one edit, so they are applied together.
        prefs().edit().putInt(key, current + value).putString(key + DAY_SUFFIX, today()).apply();
    }

    public static boolean getBoolForKeyDaily(String key, boolean defaultValue) {
        return isToday(key) ? prefs().getBoolean(key, defaultValue) : defaultValue;
    }

    public static void setBoolForKeyDaily(String key, boolean value) {
        prefs().edit().putBoolean(key, value).putString(key + DAY_SUFFIX, today()).apply();
    }
}
