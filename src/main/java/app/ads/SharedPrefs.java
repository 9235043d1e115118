/*
 * Static helpers over app SharedPreferences. Most of them read and write the private file named
 * sharedPreference, and getString2 can name another file. Setters use apply, so a new value can be
 * read at once while the disk write finishes later.
 */
package app.ads;

import android.content.Context;

import com.brireza.helper.MyApplication;

public final class SharedPrefs {
    public static void setBoolean(Context context, String str, boolean z) {
        context.getSharedPreferences("sharedPreference", 0).edit().putBoolean(str, z).apply();
    }

    public static void setFloat(Context context, String str, float f) {
        context.getSharedPreferences("sharedPreference", 0).edit().putFloat(str, f).apply();
    }

    /**
     * setInt, setLong, getInt2 and getLong2 take the value before the key, the reverse of the
     * boolean, float and string methods.
     */
    public static void setInt(Context context, int i, String str) {
        context.getSharedPreferences("sharedPreference", 0).edit().putInt(str, i).apply();
    }

    public static void setLong(Context context, long j, String str) {
        context.getSharedPreferences("sharedPreference", 0).edit().putLong(str, j).apply();
    }

    public static void setString(Context context, String str, String str2) {
        context.getSharedPreferences("sharedPreference", 0).edit().putString(str, str2).apply();
    }

    public static boolean isConnectionClosed(Context context) {
        // Reads the close_connection flag, which is false when it was never stored.
        return getBoolean2(context, "close_connection", false);
    }

    public static boolean getBoolean2(Context context, String str, boolean z) {
        return context.getSharedPreferences("sharedPreference", 0).getBoolean(str, z);
    }

    public static int getInt2(Context context, int i, String str) {
        return context.getSharedPreferences("sharedPreference", 0).getInt(str, i);
    }

    public static long getLong2(Context context, long j, String str) {
        return context.getSharedPreferences("sharedPreference", 0).getLong(str, j);
    }

    public static String getString2(Context context, String str, String str2) {
        // A null file name falls back to the default file; unlike the other getters, this one
        // takes no caller default, and a missing key returns null.
        if (str2 == null) {
            str2 = "sharedPreference";
        }
        return context.getSharedPreferences(str2, 0).getString(str, null);
    }

    public static boolean areAdsHidden(Context context, MyApplication myApplication) {
        // True if the hide_ads flag is set or myApplication.isHideAdsDevice() returns true; the
        // device check runs only when the flag is false.
        return getBoolean2(context, "hide_ads", false) || myApplication.isHideAdsDevice();
    }

    // The names other files call these by.
    public static boolean getBoolean(Context context, String str, boolean z) {
        return getBoolean2(context, str, z);
    }

    public static int getInt(Context context, int i, String str) {
        return getInt2(context, i, str);
    }

    public static long getLong(Context context, long j, String str) {
        return getLong2(context, j, str);
    }

    public static String getString(Context context, String str, String str2) {
        return getString2(context, str, str2);
    }

    public static void putLong(Context context, long j, String str) {
        setLong(context, j, str);
    }

    public static void putString(Context context, String str, String str2) {
        setString(context, str, str2);
    }

    public static boolean isPremiumUser(Context context, MyApplication myApplication) {
        // Returns exactly what areAdsHidden returns.
        return areAdsHidden(context, myApplication);
    }
}
