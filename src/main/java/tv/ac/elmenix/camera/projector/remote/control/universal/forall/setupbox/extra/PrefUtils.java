/*
 * Reads and writes booleans in the private "app_prefs" file. Writes use apply, so the disk write
 * is queued, while a read right after already sees the new value.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
