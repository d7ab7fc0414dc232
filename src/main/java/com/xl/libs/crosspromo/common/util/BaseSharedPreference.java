/*
 * Static helpers that read and write one app-private SharedPreferences file named by
 * COMMON_PREFS_NAME. Each write opens an editor and commits it synchronously. Doubles are kept as
 * the long holding their IEEE bit pattern, because SharedPreferences has no double type.
 */
package com.xl.libs.crosspromo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreference {

    /**
     * This field is public and not final, so changing it sends all later reads and writes to a
     * different file.
     */
    public static String COMMON_PREFS_NAME = "COMMON_PREFS";

    public static boolean contains(Context context, String key) {
        return getSharedPref(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static double getDouble(Context context, String key,
            double defaultValue) {
        // Converts the stored long back into a double. The default is encoded the same way, so a
        // missing key returns defaultValue unchanged, and a key written by putDouble with 1.5
        // comes back as 1.5.
        return Double.longBitsToDouble(getSharedPref(context).getLong(key,
                Double.doubleToLongBits(defaultValue)));
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPref(context).getInt(key, defaultValue);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(COMMON_PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putBoolean(Context context, String key, boolean val) {
        getPrefEditor(context).putBoolean(key, val).commit();
    }

    public static void putDouble(Context context, String key, double value) {
        // Stores the raw bit pattern, so 1.0 is saved as 0x3FF0000000000000, which getDouble
        // decodes.
        getPrefEditor(context).putLong(key, Double.doubleToRawLongBits(value))
                .commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefEditor(context).putInt(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPrefEditor(context).putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        return getSharedPref(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key,
            String defaultValue) {
        return getSharedPref(context).getString(key, defaultValue);
    }
}
