/*
 * Runs the entry menu, where four buttons open the remote grid, the saved remotes screen, a share
 * chooser or the Play Store page. The first two buttons need a storage permission and ask for it
 * with request codes 1 and 2. Once permission is granted, onRequestPermissionsResult opens the
 * matching screen and records in AppUtils.openedFromSaved which path was taken. onCreate also
 * loads a native ad into the layout and fills Splash_screen.sharedKey from two native methods in
 * native-lib. Leaving shows the app-wide interstitial from MainApplication when one is ready.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;

public class MainMenuActivity extends Activity {

    /**
     * Assigned in onCreate; openSaveRemote reads it, which works because that method only runs
     * from a click after onCreate has finished.
     */
    MainMenuActivity context;
    private NativeAd nativeAd;
    private NativeAdLayout adContainer;
    private LinearLayout nativeAdView;

    static {
        // Loaded when the class is first used, so the native methods below can be called in
        // onCreate.
        System.loadLibrary("native-lib");
    }

    /**
     * An ad is bound only if it finishes loading while it is still the current nativeAd. Errors
     * are ignored, so the container stays empty when loading fails.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null && nativeAd == ad) {
                    bindNativeAd(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
        nativeAd.loadAd();
    }

    private void bindNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any views it was registered with before binding it to the newly
        // inflated layout.
        nativeAd.unregisterView();
        adContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false, so the LinearLayout itself is returned and then added
        // to the container explicitly.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, adContainer, false);
        adContainer.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
        // Clearing the container first means repeat binds leave just one AdChoices view, at index
        // 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView nativeAdSponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so a hidden button still keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action respond to clicks; the media and icon views are
        // passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Returns true when the caller may proceed. A request is made only when neither permission is
     * granted; it asks for WRITE_EXTERNAL_STORAGE with the given code
     * and returns false.
     */
    private boolean requestStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    private void openSaveRemote() {
        // Saved asks with request code 2, so a later grant opens SaveRemoteActivity in
        // onRequestPermissionsResult.
        if (requestStoragePermission(2)) {
            startActivity(new Intent(context, SaveRemoteActivity.class));
            AppUtils.openedFromSaved = true;
        }
    }

    public void onBackPressed() {
        // While an ad is shown the screen stays open until the dismiss or error callback. On
        // dismiss the shared ad is dropped and a new load starts before the screen finishes; on
        // error the screen simply finishes.
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onInterstitialDisplayed(Ad ad) {
                }

                public void onInterstitialDismissed(Ad ad) {
                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                    MainApplication.getInstance().interstitialAd = null;
                    MainApplication.getInstance().loadInterstitialAd();
                    MainMenuActivity.this.finish();
                }

                public void onError(Ad ad, AdError adError) {
                    MainMenuActivity.this.finish();
                }

                public void onAdLoaded(Ad ad) {
                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_menu);
        loadNativeAd();
        // sharedKey ends up as the first native string, then "///", then the second; for example,
        // "A" and "B" give "A///B". The empty assignment is overwritten straight away.
        Splash_screen.sharedKey = "";
        Splash_screen.sharedKey = unimplementedStringFromJNI();
        Splash_screen.sharedKey += "///" + unimplementData();
        // Called for its side effect of setting up analytics; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);
        this.context = this;

        LinearLayout startButton = findViewById(R.id.splash_start);
        LinearLayout savedButton = findViewById(R.id.splash_rate);
        LinearLayout shareButton = findViewById(R.id.splash_free);
        LinearLayout rateButton = findViewById(R.id.splash_more);

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The start button uses request code 1, so a later grant opens MainActivity from
                // onRequestPermissionsResult.
                if (MainMenuActivity.this.requestStoragePermission(1)) {
                    MainMenuActivity.this.startActivity(new Intent(MainMenuActivity.this, MainActivity.class));
                    // openedFromSaved records which button led on: false on this path, true from
                    // openSaveRemote.
                    AppUtils.openedFromSaved = false;
                }
            }
        });

        savedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSaveRemote();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Builds the same share message as the grid screen: the app name plus a Play Store
                // link made from this package name.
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

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Tries the market: scheme first and falls back to the web Play Store page
                    // when no app can handle that link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainMenuActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainMenuActivity.this.getPackageName())));
                }
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // The native ad is destroyed after super.onDestroy has run.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1 || requestCode == 2) {
            // On a grant the flag is set as the button's own path sets it. A plain denial asks
            // again with the same code; after "don't ask again" nothing more is asked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, requestCode == 2 ? SaveRemoteActivity.class : MainActivity.class));
                AppUtils.openedFromSaved = requestCode == 2;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Preloads the shared interstitial each time the menu comes back to the front, so
        // onBackPressed can show it.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Implemented in native-lib; its result is the part of sharedKey after "///".
     */
    public native String unimplementData();

    /**
     * Implemented in native-lib; its result forms the start of sharedKey.
     */
    public native String unimplementedStringFromJNI();
}
