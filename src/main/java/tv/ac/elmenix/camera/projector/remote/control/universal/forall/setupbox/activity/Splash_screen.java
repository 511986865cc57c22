/*
 * Launch screen that waits five seconds, then moves to SplashHomeActivity, showing
 * MainApplication's interstitial first if one is ready. The handler post, the paused flag and the
 * lifecycle methods work together: pause, stop and destroy cancel the pending post and set paused,
 * and a later resume navigates at once. onResume also preloads the interstitial, and the class
 * loads the native library "native-lib" when it is first loaded.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;

public class Splash_screen extends AppCompatActivity {

    private Handler handler = new Handler();
    Runnable delayedNavigation;
    public static String sharedKey;

    /**
     * False until the first pause, stop or destroy; onResume uses it to tell the first resume from
     * a return to this screen.
     */
    private boolean paused = false;

    static {
        // Runs once when the class loads; if the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }


    private void reloadInterstitialAd() {
        // Same replacement as on the home screen: load errors are retried while this screen is not
        // finishing, and a dismissal triggers another reload.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }


                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        reloadInterstitialAd();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Ad dismissed callback
                    reloadInterstitialAd();
                }
            });
        }


    }

    private void navigateToHome() {

        // When no interstitial is shown, home opens at once and this screen finishes so back does
        // not return to it.
        if(MainApplication.getInstance().showInterstitialAd()) {

            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Reloads first so an ad is loading for the home screen's exit flow. Home is
                    // opened here only if the resume after the ad has not opened it already.
                    reloadInterstitialAd();
                    if (isFinishing()) {
                        return;
                    }
                    Intent sp = new Intent(Splash_screen.this, SplashHomeActivity.class);
                    startActivity(sp);
                    finish();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    Intent sp = new Intent(Splash_screen.this, SplashHomeActivity.class);
                    startActivity(sp);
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

        }else{
            Intent sp = new Intent(Splash_screen.this, SplashHomeActivity.class);
            startActivity(sp);
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because they
        // must be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);


        // Starts Firebase Analytics for this app; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);

        delayedNavigation = new Runnable() {
            @Override
            public void run() {
                navigateToHome();
            }
        };

        // Navigation runs 5000 ms after creation; for example, if the screen opens at 0 s and
        // stays in front, navigateToHome runs at 5 s.
        handler.postDelayed(delayedNavigation, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels the pending navigation, so it cannot run after the activity is destroyed.
        paused = true;

        if (handler != null){
            handler.removeCallbacks(delayedNavigation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling here means navigation never fires while in the background; the next resume
        // runs it instead.
        if (handler != null){
            handler.removeCallbacks(delayedNavigation);
        }

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preloads an interstitial so navigateToHome has a chance to show one.
        if(!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }


            // On the first resume after onCreate, paused is false and the delayed post handles
            // navigation. On later resumes, navigation happens immediately, unless the dismissed
            // interstitial's callback has already opened home and finished this screen.
            if (paused && !isFinishing()){
            // Cleared before navigating, so only a new pause or stop re-arms immediate navigation
            // on resume.
            paused = false;
            navigateToHome();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;

        // Stop cancels the post as well, in case it is reached without onPause having cancelled
        // it.
        if (handler != null){
            handler.removeCallbacks(delayedNavigation);
        }
    }
}
