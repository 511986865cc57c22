/*
 * Runs a portrait remote screen that shows either a camera button or a power button, picked once
 * from the "tofrom" intent extra, and opens AddTicketActivity from the not-working link. It also
 * runs two kinds of ad: a banner rebuilt in each onResume and destroyed in onDestroy, and an
 * interstitial held by the MainApplication singleton and shared with other screens. onResume
 * starts an interstitial load when none is loaded, so a later back press can show it.
 * onBackPressed then waits for the ad to be dismissed or to fail before finishing, and
 * reloadInterstitialAd puts a fresh ad in place after a dismissal.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;

public class RemoteCAMERActivity extends AppCompatActivity {

    /**
     * Banner currently in the placeholder frame; it stays null until the first onResume.
     */
    private AdView adView;
    ImageView cameraButton;
    Vibrator vibrator;

    /**
     * Holds the "tofrom" extra; only the exact string "camera" selects the camera button.
     */
    String remoteType;
    ImageView powerButton;



    /**
     * Acts only when the shared interstitial is not loaded, so an ad that is ready stays in place.
     * Otherwise it detaches and drops the old ad, asks the application for a new load and attaches
     * a listener that calls this method again. Because the ad lives in MainApplication, every
     * screen that reads it sees the swap.
     */
    private void reloadInterstitialAd() {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            // The old listener is cleared first, so callbacks from the dropped ad no longer reach
            // this screen.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            // The listener goes on whatever object loadInterstitialAd left in the field, not on
            // the ad that was just dropped.
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissal or error starts another load attempt. The isAdLoaded guard
                    // ends the chain once an ad is ready, and an error ends it once this screen
                    // is finishing.
                    reloadInterstitialAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        reloadInterstitialAd();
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


    /**
     * The boolean from showInterstitialAd picks the path. True means an ad is on screen, so its
     * listener is replaced, including any set by reloadInterstitialAd. False means the screen
     * finishes at once.
     */
    public void onBackPressed() {
            // Finish only after the interstitial is closed or fails, if one was shown
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e("TAG", "--> onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The reload starts before finish so the shared slot is refilled even
                        // though this screen is closing.
                        reloadInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A failure closes the screen without a reload attempt.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cameraremote);
        cameraButton = findViewById(R.id.camera_btn);
        powerButton = findViewById(R.id.power_btn);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        remoteType = getIntent().getStringExtra("tofrom");


        findViewById(R.id.txt_notworking).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(RemoteCAMERActivity.this, AddTicketActivity.class));
            }
        });

        // The match is case-sensitive: "Camera" or any other string hides the camera button and
        // shows the power button.
        if (remoteType.equals("camera")) {
            cameraButton.setVisibility(View.VISIBLE);
            powerButton.setVisibility(View.GONE);
        } else {
            cameraButton.setVisibility(View.GONE);
            powerButton.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A banner is built on every resume, after the one before it is destroyed and taken out,
        // and the field keeps the latest one for onDestroy.
        if (adView != null) {
            adView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(adView);
        }
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.addView(adView);
        adView.loadAd();

        // Starts a load here so an interstitial may be ready by the time back is pressed.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    /**
     * Only vibrates for 100 ms and never reads the view passed in, so every button routed here
     * gives the same feedback.
     */
    public void onClick(View v) {
        vibrator.vibrate(100);
    }
}
