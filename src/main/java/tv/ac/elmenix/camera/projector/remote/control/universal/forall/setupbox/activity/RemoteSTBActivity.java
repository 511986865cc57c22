/*
 * Runs the set-top-box remote screen in portrait, where each key press only gives a 100 ms
 * vibration, with a banner ad rebuilt on every resume and the interstitial held by MainApplication
 * shown when leaving. onCreate sets the layout, the link to AddTicketActivity and the vibrator.
 * onResume swaps the banner and starts an interstitial load if none is loaded. onBackPressed tries
 * to show that interstitial and then finishes, either at once or from the ad listener. The
 * interstitial field is shared through MainApplication, so each listener set here replaces
 * whatever listener was set on it before.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;

public class RemoteSTBActivity extends AppCompatActivity {

    /**
     * Holds the banner made by the latest onResume and is null until the first resume.
     */
    private AdView adView;

    /**
     * Set in onCreate; onClick reads it, so it must be set before any key can be pressed.
     */
    Vibrator vibrator;

    // Replaces the interstitial with a fresh one when the current one is not loaded.
    private void reloadInterstitialAd() {
        // The check reads the shared ad directly, so MainApplication must already hold one; a
        // loaded ad is kept together with its current listener.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            // The old ad is detached and dropped before loadInterstitialAd runs, and the next
            // statement expects that call to have put a new instance in the field.
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        reloadInterstitialAd();
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissal refills the shared ad through the same loaded check, so this
                    // listener moves onto the new instance.
                    reloadInterstitialAd();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
            // On true, leaving waits for this listener, which finishes on dismissal or on error;
            // on false the screen finishes right away.
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e("TAG", "--> onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The reload runs before finish; once finish has run, isFinishing is true,
                        // so the error retry in reloadInterstitialAd's listener stops for this
                        // screen.
                        reloadInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // An ad error also ends the screen, so a failed ad never keeps the user
                        // from leaving.
                        finish();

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
            } else {
                finish();
            }
    }

    public void onClick(View view) {
        // Public with a single View argument, the form a layout's onClick attribute calls; the 100
        // ms vibration is its only effect.
        vibrator.vibrate(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_stbremote);

        findViewById(R.id.txt_notworking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RemoteSTBActivity.this,AddTicketActivity.class));
            }
        });

        vibrator= (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Only the banner from the latest onResume is still alive here; every earlier one was
            // destroyed when it was replaced.
            adView.destroy();
        }

    }

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Every resume destroys and takes out the banner before and adds a new one. The adView
        // field holds the latest one, which is destroyed in onDestroy.
        if (adView != null) {
            adView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(adView);
        }
        // The placement id comes from the fb_banner_placement string resource and the height is
        // fixed at 50 dp; the banner starts loading once it is in the container.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.addView(adView);
        adView.loadAd();

            // An interstitial that is already loaded is kept, so resuming does not throw away a
            // ready ad.
            if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
                MainApplication.getInstance().loadInterstitialAd();
            }
    }
}
