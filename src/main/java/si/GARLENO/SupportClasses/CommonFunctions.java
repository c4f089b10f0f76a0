package si.GARLENO.SupportClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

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

    public static void PreferencesRemoveKey(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    /** True while the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** The exception's message, or the exception itself as text when it has none. */
    public static String getExceptionMessage(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** Records an unexpected exception under the tag in the app's log. */
    public static void crashlyticsLog(Exception e, String tag) {
        Log.e(tag, getExceptionMessage(e), e);
    }

    /** Records a warning under the tag in the app's log. */
    public static void crashlyticsLogWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
