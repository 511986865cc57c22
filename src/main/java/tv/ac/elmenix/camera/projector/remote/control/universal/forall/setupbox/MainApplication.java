package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import android.app.Application;

import com.facebook.ads.InterstitialAd;

/**
 * Holds the one interstitial ad that every screen shares.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    public InterstitialAd interstitialAd;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Leaves a new, loading ad in interstitialAd; callers set their listener on it right after.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_placement));
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad when one is loaded and says so; the caller's listener then decides what follows.
     */
    public boolean showInterstitialAd() {
        if (isInterstitialAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }
}
