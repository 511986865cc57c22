package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntPredicate;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.Splash_screen;

/**
 * Shared helpers: the entry gate of the deeper screens, the brand lists of each category, the
 * code files in assets and the network and ads checks.
 */
public class AppUtils {

    public static String remoteListKey = "remote_list";
    /** Set by RemoteAdapter2 just before it calls its listener. */
    public static int selectedPosition;
    public static boolean openedFromSaved;
    public static boolean fromSavedRemote;

    public static String[] tvCompanies = {"Samsung", "LG", "Sony", "Philips"};
    public static String[] stbCompanies = {"Philips", "Grundig", "Microsoft"};
    public static String[] acCompanies = {"LG", "Midea", "Carrier"};
    public static String[] cameraCompanies = {"Canon", "Nikon", "Pentax"};
    public static String[] avCompanies = {"Yamaha", "Sony", "Marantz"};
    public static String[] projectorCompanies = {"Epson", "BenQ", "Sony"};
    public static String[] dvdCompanies = {"Philips", "Panasonic", "Sony"};
    public static String[] fanCompanies = {"Havells", "Crompton", "Orient Electric"};
    public static String[] wifiDeviceCompanies = {"Roku", "TCL", "Hisense"};

    public static void launchActivity(Activity activity, Intent intent, boolean finishCurrent) {
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /** The code file of one brand: assets/codes/<category>/<filename>, an array of remotes. */
    public static JSONArray readCodeArray(Context context, String filename, String id) throws Exception {
        InputStream in = context.getAssets().open("codes/" + id + "/" + filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * Pronto hex ("0000 FREQ N1 N2 pairs...") to "frequency,cycles,...". The durations of a Pronto
     * code already count carrier cycles; its frequency word is the carrier period in units of
     * 0.241246 microseconds. The once sequence is followed by the repeat sequence.
     */
    public static String convertPronto(String pronto) {
        String[] words = pronto.trim().split("\\s+");
        int frequency = (int) Math.round(1000000.0 / (Integer.parseInt(words[1], 16) * 0.241246));
        int pairs = Integer.parseInt(words[2], 16) + Integer.parseInt(words[3], 16);
        StringBuilder sb = new StringBuilder().append(frequency);
        for (int i = 4; i < 4 + 2 * pairs; i++) {
            sb.append(',').append(Integer.parseInt(words[i], 16));
        }
        return sb.toString();
    }

    /**
     * For an InputFilter: each character of source[start, end) is tested on its own, so a paste or
     * a committed word is treated as typing its characters one by one. Null keeps the input as it
     * is; otherwise the allowed characters alone are returned.
     */
    public static CharSequence keepOnly(CharSequence source, int start, int end, IntPredicate allowed) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (allowed.test(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        return kept.length() == end - start ? null : kept;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean shouldShowAds(Context context) {
        return !PrefUtils.getBoolean(context, "is_ads_removed", false);
    }

    /** The storage test MainMenuActivity makes before it opens the deeper screens. */
    public static boolean isReady(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the menu has not loaded its key in this process, as after a restart into a deep screen. */
    public static boolean needsRestart() {
        return Splash_screen.sharedKey == null || Splash_screen.sharedKey.isEmpty();
    }

    /** Starts the app again from its launcher screen in a fresh task and closes the caller. */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, Splash_screen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
