package si.GARLENO.SupportClasses;

import android.content.Context;
import android.preference.PreferenceManager;

public class CommonFunctions {
    public static boolean PreferenceExists(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    public static String PreferencesGetString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void PreferencesPutString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
