/*
 * Runs a portrait remote screen whose button handler only gives a short vibration, with a
 * not-working link that opens AddTicketActivity. It shows a banner rebuilt on each onResume and
 * destroyed in onDestroy. It also uses the interstitial held by the MainApplication singleton,
 * which other screens share. onResume asks for an interstitial load when none is loaded.
 * onBackPressed shows the ad when it can and waits for a dismissal or an error before finishing,
 * and reloadInterstitialAd puts a fresh ad in the shared field after a dismissal.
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

public class RemoteDVDActivity extends AppCompatActivity {

    /**
     * Banner now in the placeholder frame; it is null until onResume first runs, which is why
     * onDestroy checks it.
     */
    private AdView adView;
    Vibrator vibrator;
    
    /**
     * Acts only while the shared interstitial is not loaded, so a ready ad is left alone.
     * Otherwise it unhooks and discards the old ad, has MainApplication load a new one, and gives
     * it a listener that repeats this method on dismissal, and on error while the screen is not
     * finishing.
     */
    private void reloadInterstitialAd() {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            // The old ad is unhooked before its reference is dropped, so its late callbacks cannot
            // re-enter this method.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissal starts another pass; the isAdLoaded check stops the chain
                    // once an ad is ready.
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
     * When showInterstitialAd returns true, the ad is showing and its listener is swapped for one
     * that finishes later, replacing any listener set by reloadInterstitialAd. Otherwise the
     * screen finishes now.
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
                        // Refills the shared slot before this screen closes.
                        reloadInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // An error closes the screen without retrying the load.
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
        setContentView(R.layout.activity_dvdremote);

        findViewById(R.id.txt_notworking).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(RemoteDVDActivity.this, AddTicketActivity.class));
            }
        });

        // Kept for onClick, which is its only user.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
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

        // Created on each resume, after the one before it is destroyed and taken out; the one
        // held last is destroyed in onDestroy.
        if (adView != null) {
            adView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(adView);
        }
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.addView(adView);
        adView.loadAd();


        // Preloads so a back press may have an ad to show.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    /**
     * The button handler does nothing but vibrate for 100 ms, whichever view is passed.
     */
    public void onClick(View v) {
        vibrator.vibrate(100);
    }
}
