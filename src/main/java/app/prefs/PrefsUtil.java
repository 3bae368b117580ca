/*
 * Reads boolean, int and string values from one private SharedPreferences file named smart_pref
 * and returns the given default when the key is absent.
 */
package app.prefs;

import android.content.Context;

public class PrefsUtil {
    public static final String PREFS_NAME = "smart_pref";

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // Going through the application context means any Context passed in reads the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
