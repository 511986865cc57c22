/*
 * Shows the grid of remote types, marks each type available or not, and opens the company chooser
 * for the type the user picks. A type is available if it is the fan or Wi-Fi entry, or if its zip
 * file exists on disk. onCreate checks that the app is ready, builds the views and sets up the
 * download manager. onResume reloads the banner and the remote list on every return, so
 * availability follows files added while the screen was away. The list is stored through
 * RemoteDataStore under AppUtils.remoteListKey and saved back after each load. Leaving goes
 * through the app-wide interstitial held by MainApplication, which this class reloads and listens
 * to.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

import downloader.library.core.DownloadManager;
import downloader.library.core.config.DownloadConfigBuilder;
import downloader.library.core.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter.RemoteAdapter2;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.RemoteDataStore;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteModel;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older screen does not wipe a newer screen's reference.
     */
    public static MainActivity instance;
    DownloadConfigBuilder downloadConfig;
    RemoteAdapter2 remoteAdapter;
    RecyclerView remoteList;
    String selectedCode = "";
    RemoteDataStore remoteDataStore;

    ArrayList<RemoteModel> remotes = new ArrayList<>();
    /**
     * remoteNames, remoteCodes and remoteIcons are parallel arrays, so index i of each describes
     * one remote; for example, index 7 is "Fan", "fan", "ic_fan". All three must keep the same
     * length and order, because loadRemotes walks them with one index and the click handler looks
     * codes up by position.
     */
    String[] remoteNames = {"AC", "TV", "Set-Top Box", "DVD Player", "Camera", "Projector", "A/V Receiver", "Fan", "Wifi Device"};
    String[] remoteCodes = {"ac", "tv", "stb", "dvd", "camera", "project", "av", "fan", "wifidevice"};
    String[] remoteIcons = {"ic_ac", "ic_tv", "ic_set_top_box", "iv_dvd", "ic_camera", "ic_projector", "ic_speaker", "ic_fan", "ic_wifi"};
    ImageView removeAdsButton;
    private AdView adView;
    DownloadListener downloadListener;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Needs setContentView to have run, since it finds its views in the inflated layout. With
     * three columns, the nine default remotes fill three rows.
     */
    private void setupRemoteList() {
        remoteList = findViewById(R.id.remote_list);
        remoteList.setLayoutManager(new GridLayoutManager(this, 3));

        removeAdsButton = findViewById(R.id.ivRemoveAds);
        // A repeat count of 0 plays the shake once when the screen is set up.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        shake.setRepeatCount(0);
        removeAdsButton.startAnimation(shake);
        // The click builds a plain-text message with the app name and a Play Store link made from
        // this package name, then offers it through a share chooser. Any exception is only
        // printed.
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store\n\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the remote list for the grid. On first run the store returns an empty list, so
     * entries are built from the three arrays. On later runs each stored entry's availability is
     * recomputed from its zip file. In both cases the result is saved back before a new adapter is
     * made.
     */
    private void loadRemotes() {
        remoteDataStore = new RemoteDataStore(this);
        remotes = remoteDataStore.getRemotes(AppUtils.remoteListKey);
        if (remotes.size() == 0) {
            for (int i = 0; i < remoteNames.length; i++) {
                RemoteModel model = new RemoteModel();
                // Fan and Wi-Fi entries need no downloaded file, so they start available; the
                // other seven start unavailable until their zip is found.
                if (remoteCodes[i].equalsIgnoreCase("fan") || remoteCodes[i].equalsIgnoreCase("wifidevice")) {
                    model.setAvailable(true);
                } else {
                    model.setAvailable(false);
                }
                model.setImageName(remoteIcons[i]);
                model.setCode(remoteCodes[i]);
                model.setName(remoteNames[i]);
                remotes.add(model);
            }
        } else {
            // Each known code is checked with isRemoteDownloaded under the same code; for example,
            // a "tv" entry is available only if Remotes/tv.zip exists. An entry whose code matches
            // none of the branches keeps its stored flag.
            for (int i = 0; i < remotes.size(); i++) {
                RemoteModel remoteModel = remotes.get(i);
                String code = remoteModel.getCode();
                try {
                    if (code.equalsIgnoreCase("tv")) {
                        if (isRemoteDownloaded("tv")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("stb")) {
                        if (isRemoteDownloaded("stb")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("ac")) {
                        if (isRemoteDownloaded("ac")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("camera")) {
                        if (isRemoteDownloaded("camera")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("av")) {
                        if (isRemoteDownloaded("av")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("project")) {
                        if (isRemoteDownloaded("project")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("dvd")) {
                        if (isRemoteDownloaded("dvd")) {
                            remoteModel.setAvailable(true);
                        } else {
                            remoteModel.setAvailable(false);
                        }
                    } else if (code.equalsIgnoreCase("fan")) {
                        // Fan and Wi-Fi remotes are always available; the check only logs the file state
                        isRemoteDownloaded("fan");
                        remoteModel.setAvailable(true);
                    } else if (code.equalsIgnoreCase("wifidevice")) {
                        isRemoteDownloaded("wifidevice");
                        remoteModel.setAvailable(true);
                    }
                } catch (NullPointerException m) {
                    m.printStackTrace();
                }
                // Removing and re-adding at index i keeps the list's size and order, which the
                // click handler depends on.
                remotes.remove(i);
                remotes.add(i, remoteModel);
            }
        }
        remoteDataStore.saveRemotes(AppUtils.remoteListKey, remotes);
        // The listener ignores its model argument and reads the position from
        // AppUtils.selectedPosition, so the adapter must set that before calling back. The same
        // position indexes both remoteCodes and remotes; for example, position 1 gives the code
        // "tv" and the second entry's image name.
        remoteAdapter = new RemoteAdapter2(this, remotes, new RemoteAdapter2.OnRemoteSelectedListener() {
            @Override
            public void onRemoteSelected(RemoteModel model) {
                int position = AppUtils.selectedPosition;
                selectedCode = remoteCodes[position];
                openCompany(selectedCode, remotes.get(position).getImageName());
            }
        });

        // remoteList is null until setupRemoteList has run; in that case the adapter is built but
        // not attached.
        if (remoteList != null) {
            remoteList.setAdapter(remoteAdapter);
        }

    }

    /**
     * Acts only when the shared interstitial has not loaded. It detaches the old listener, drops
     * the ad object, asks MainApplication to load a new one and then listens to it. It relies on
     * MainApplication.loadInterstitialAd assigning a new interstitialAd, because setAdListener is
     * called on that field right after.
     */
    private void loadInterstitialAd() {
        if (!(MainApplication.getInstance().interstitialAd.isAdLoaded())) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Both dismiss and error start a fresh load, so an ad is ready for the next
                    // back press; error only while this screen is not finishing.
                    loadInterstitialAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    private void setupBackButton() {
        ImageView back = findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public void openCompany(String id, String imagename) {
        try {
            Intent intent = new Intent(this, SelectCompanyActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("imagename", imagename);
            AppUtils.launchActivity(this, intent, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for <app external files dir>/Remotes/<code>.zip; for example, the code "ac" checks
     * Remotes/ac.zip. The path and the result are logged at error level on every call.
     * getExternalFilesDir(null) can return null when shared storage is unavailable, and
     * loadRemotes catches the NullPointerException that follows.
     */
    public boolean isRemoteDownloaded(String code) {
        String zipFile = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/" + code + ".zip";
        File file = new File(zipFile);
        Log.e("file path", "path==>" + zipFile);
        Log.e("file resent","path==>" + file.exists());
        return file.exists();
    }

    @Override
    public void onBackPressed() {
        // When showInterstitialAd returns true an ad is on screen. The screen then stays open and
        // finishes from the dismiss or error callback, and the return skips the direct finish
        // below.
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Starts loading a replacement ad before closing this screen.
                    MainActivity.this.loadInterstitialAd();
                    MainActivity.this.finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    MainActivity.this.finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both checks run before setContentView. If either fails, the app is restarted and nothing
        // else here is set up. onResume repeats the same checks before loading remotes.
        if (!AppUtils.isReady(this))
        {
            AppUtils.restart(this);
            return;
        }
        if (AppUtils.needsRestart()) {
            AppUtils.restart(this);
            return;
        }
        setContentView(R.layout.activity_main);
        instance = this;
        setupRemoteList();
        setupBackButton();
        // Downloads go to a Remotes folder under external storage. The config allows at most 7
        // downloads at once, no retries, logging on and a timeout value of 25000.
        downloadConfig = new DownloadConfigBuilder(this);
        downloadConfig.setDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Remotes");
        downloadConfig.setMaxParallelDownloads(7);
        downloadConfig.setRetryCount(0);
        downloadConfig.setLoggingEnabled(true);
        downloadConfig.setTimeout(25000);

        DownloadManager.init(downloadConfig.build());
        // The listener overrides nothing. It is added here and removed in onDestroy, so each add
        // is paired with a remove.
        downloadListener = new DownloadListener() {
        };
        if (downloadListener != null) {
             DownloadManager.addListener(downloadListener);
        }


    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy runs, and instance is cleared only if no
        // newer MainActivity has replaced it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (downloadListener != null) {
            DownloadManager.removeListener(downloadListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Handles the storage request result. If any result was denied, each permission is checked in
     * turn. A permission that may still show a rationale triggers a new request for both storage
     * permissions with code 1. A permission that is neither granted nor allowed a rationale, the
     * "never ask again" case, sets setFlag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Android delivers an empty permissions array when a request was interrupted; that case
        // ends here.
        if (permissions.length == 0) {
            return;
        }
        boolean allSuccess = true;
        for (int j = 0; j < grantResults.length; j++) {
            if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                allSuccess = false;
                break;
            }
        }

        if (!allSuccess)

        {
            // Find the denied permission and check user has checked "never ask again" or denied it
            boolean setFlag = false;
            for (String p : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                    // denied
                    Log.e("denied", p);
                    // This request runs once for each permission that still allows a rationale, so
                    // two such permissions send two requests.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    int result = ContextCompat.checkSelfPermission(this, p);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", p);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", p);
                        setFlag = true;
                    }

                }
            }
            // The dialog cannot be dismissed by tapping outside it. Its positive button, labelled
            // "Cancel", does nothing; its negative button, labelled "Ok", opens this app's system
            // settings page in a new task.
            if (setFlag) {
                //ask from settings
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for storage.")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preloads the shared interstitial so that onBackPressed has one to show.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        // The banner of the last resume is destroyed and taken out before a new one is added.
        if (adView != null) {
            adView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(adView);
        }
        // The banner uses the fb_banner_placement string at a 50dp height and starts loading as
        // soon as it is in its container.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.addView(adView);
        adView.loadAd();
        // Remotes are reloaded on every resume, behind the same checks onCreate uses, so a zip
        // downloaded on another screen shows as available on return.
        if (AppUtils.isReady(this)) {
            if (!AppUtils.needsRestart()) {
                loadRemotes();
            }
        }
    }


}
