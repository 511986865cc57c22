/*
 * Runs the home screen that opens after the splash screen. onCreate sets up a fullscreen portrait
 * layout, wires the start button to PolicyActivity, records the screen size and subscribes to the
 * Firebase node "data_mbcp". Each snapshot refills the shared static lists allAds and filteredAds
 * and shows filteredAds in a three-column grid. onResume replaces the banner ad and asks
 * MainApplication to preload an interstitial. Back opens an exit dialog with a native ad; its yes
 * button goes through showInterstitialAd, and dismissing the interstitial, or closing the promo
 * dialog from showRandomAd that is its fallback, leads to ExitActivity.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter.AdsAdapter;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.ScreenSize;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.AdsModel;

public class SplashHomeActivity extends BaseActivity {

    /**
     * Subset of allAds without entries pointing at this app's own store page; rebuilt in place on
     * every snapshot, handed to AdsAdapter as the same list object, and read by showRandomAd.
     */
    public static List<AdsModel> filteredAds = new ArrayList<>();
    /**
     * Every child of the latest "data_mbcp" snapshot, in snapshot order, cleared before each
     * refill.
     */
    public static List<AdsModel> allAds = new ArrayList<>();
    /**
     * Holds whichever dialog was created last, the exit dialog or the promo dialog; click handlers
     * read this field when clicked, not when created.
     */
    Dialog dialog;
    private AdView bannerAdView;
    private ImageView startButton;

    /**
     * Native ad of the current exit dialog; destroyed before a new one is requested and again in
     * onDestroy.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private NativeAdLayout nativeAdLayout;

    private Handler handler;
    private Runnable delayedTask;
    /**
     * Kept so onDestroy can detach exactly this listener from the database reference.
     */
    private ValueEventListener adsListener;

    /**
     * Starts an asynchronous native ad request for the given exit dialog; the listener renders it
     * into that dialog only once it loads, and a failed load leaves the dialog's ad container
     * empty.
     */
    private void loadNativeAd(Dialog dialog) {
        // The ad of an earlier exit dialog is destroyed before it is replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Only show the ad that belongs to the current request
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                showNativeAd(dialog, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Fills the dialog's native_ad_container with the fb_native_layout view and binds the ad's
     * text, icon, media and choices view to it; called only from onAdLoaded of the matching
     * request.
     */
    private void showNativeAd(Dialog dialog, NativeAd nativeAd) {
        // Detaches the ad from any views registered before, so it ends up bound only to the views
        // created below.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = dialog.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(SplashHomeActivity.this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(SplashHomeActivity.this, nativeAd, nativeAdLayout);
        // Clears the container first so it never holds more than one AdOptionsView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }


    /**
     * Shows a full-screen promo for one randomly chosen entry of filteredAds; with an empty list,
     * or if building the dialog throws, it opens ExitActivity directly instead.
     */
    private void showRandomAd() {


        try {
            if (filteredAds.size() > 0) {

                Random rand = new Random();
                // For example, size 5 gives an index from 0 to 4. The entry is taken once, so the
                // title, image and both click handlers all use it even if a later snapshot refills
                // the list.
                final int randomIndex = rand.nextInt(filteredAds.size());
                final AdsModel shownAd = filteredAds.get(randomIndex);

                // A light full-screen theme with no title bar; setCancelable(false) below means
                // back cannot close it, so the cancel button is the only way out.
                dialog = new Dialog(this, android.R.style.Theme_Light);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_full_screen_ads);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                final ImageView imageView = dialog.findViewById(R.id.iv_ad_image);
                final RelativeLayout imageFrame = dialog.findViewById(R.id.fl_ad_image);
                final ImageView adlogo = dialog.findViewById(R.id.iv_corner_ad);
                final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
                final TextView adTitle = dialog.findViewById(R.id.tv_app_name);
                final LinearLayout relativeLayout = dialog.findViewById(R.id.sfl_main);
                final RelativeLayout parentLayout = dialog.findViewById(R.id.rll_ad_image);
                final Button cancel = dialog.findViewById(R.id.btn_cancel);
                final Button download = dialog.findViewById(R.id.btn_download);
                final RelativeLayout nativeadlRelative = dialog.findViewById(R.id.relative);

                // The image frame stays hidden, with the progress bar showing, until Picasso
                // reports the image has loaded.
                imageFrame.setVisibility(View.INVISIBLE);

                // The title is set before the image arrives but becomes visible only in onSuccess.
                adTitle.setText(shownAd.name);

                ViewTreeObserver viewTreeObserver = parentLayout.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });


                // Loads the entry's imgurl asynchronously into imageView; the callbacks run later
                // on the main thread.
                Picasso.with(this).load(shownAd.imgurl).into(imageView, new Callback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {
                        // This callback reveals the image frame and title and hides the progress
                        // bar. The other callback, onError(), leaves the progress bar showing.
                        System.gc();
                        imageFrame.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        adTitle.setVisibility(View.VISIBLE);

                    }
                });

                // Tapping the image opens the entry's playurl with a VIEW intent in a new task;
                // this runs outside the surrounding try, so its exceptions are not caught there.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shownAd.playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });



                final Animation zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
                final Animation zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

                // The shake animation is attached to the download button, and its end listener
                // restarts it, so the shake keeps repeating for as long as the button is shown.
                final Animation shakeanimations = AnimationUtils.loadAnimation(this, R.anim.shake);
                download.setAnimation(shakeanimations);
                shakeanimations.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        download.startAnimation(shakeanimations);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });



                zoomin.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((ImageView) null).startAnimation(zoomout);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                zoomout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((ImageView) null).startAnimation(zoomin);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                // The download button opens the same playurl as tapping the image.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shownAd.playurl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });

                // Cancel is the only exit from the promo dialog: it dismisses the dialog held in
                // the field and continues to ExitActivity.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        Intent sp = new Intent(SplashHomeActivity.this, ExitActivity.class);
                        startActivity(sp);

                    }
                });
                dialog.show();
            }
            else{
                // No promo entries, for example before the first snapshot arrives or when every
                // entry was filtered out, so the exit continues straight to ExitActivity.
                Intent sp = new Intent(SplashHomeActivity.this, ExitActivity.class);
                    startActivity(sp);

            }

        } catch (Exception e) {
            // Any exception while building the dialog also ends in ExitActivity, so the exit flow
            // always reaches it.
            Intent sp = new Intent(SplashHomeActivity.this, ExitActivity.class);
            startActivity(sp);
        }
    }

    /**
     * Builds and shows the exit dialog from back_dialoghome; back cannot dismiss it, rate opens
     * the store, no closes it and stays here, yes closes it and starts the exit chain.
     */
    private void showExitDialog()
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.back_dialoghome);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        Button rateButton = dialog.findViewById(R.id.btn_ratenow);
        Button noButton = dialog.findViewById(R.id.btn_no);
        Button yesButton = dialog.findViewById(R.id.btn_yes);
        // The native ad arrives after show(), filling the container asynchronously.
        loadNativeAd(dialog);
        dialog.show();

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rateApp();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onExitConfirmed, so the interstitial or promo
                // dialog that follows does not appear behind it.
                if (dialog.isShowing() && dialog != null)
                    dialog.dismiss();

                onExitConfirmed();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog.isShowing() && dialog != null)
                    dialog.dismiss();



            }
        });
    }
    /**
     * addValueEventListener fires once with current data and again on every change, so each call
     * clears both lists and rebuilds them along with the grid.
     */
    private void loadAdsFromFirebase() {


        adsListener = FirebaseDatabase.getInstance().getReference("data_mbcp").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {


                allAds.clear();
                filteredAds.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    AdsModel adsModel = dataSnapshot.getValue(AdsModel.class);
                    allAds.add(adsModel);

                }
                for (int i = 0; i < allAds.size(); i++) {
                    if (!allAds.get(i).playurl.equals("https://play.google.com/store/apps/details?id=" + getPackageName())) {
                        filteredAds.add(allAds.get(i));
                    }

                }
                // A new layout manager and adapter are set on each snapshot, so the grid always
                // reflects the freshly rebuilt filteredAds.
                RecyclerView adsRecyclerView = findViewById(R.id.list_ads_app);
                adsRecyclerView.setLayoutManager(new GridLayoutManager(SplashHomeActivity.this, 3));
                adsRecyclerView.setAdapter(new AdsAdapter(getApplicationContext(), filteredAds));

                LinearLayout loutad= findViewById(R.id.loutad);
                ProgressBar progressBar = findViewById(R.id.progressBar);
                // The spinner is swapped for the ad section only after data arrives; if the read
                // is cancelled they stay as they were.
                progressBar.setVisibility(View.GONE);
                loutad.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("MMM", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * Opened by the start button; PolicyActivity is pushed on top of this screen.
     */
    private void openPolicy(){


        Intent i = new Intent(this,PolicyActivity.class);
        startActivity(i);


    }

    /**
     * super is not called, so back never closes this screen directly; it always goes through the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash_home);

        // initStartButton must run before setStartButtonListener, which dereferences the
        // startButton field it sets.
        initStartButton();
        setStartButtonListener();
        storeScreenSize();
        loadAdsFromFirebase();


    }


    /**
     * Releases both Facebook ad objects and detaches the Firebase listener so later snapshots no
     * longer touch this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Uses the same "data_mbcp" path and the saved listener object, since removal needs both
        // to match the registration.
        FirebaseDatabase.getInstance().getReference("data_mbcp").removeEventListener(adsListener);
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(delayedTask);
                delayedTask = null;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A banner from an earlier resume is destroyed and removed, so the placeholder never holds
        // more than one banner.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(bannerAdView);
        }
        bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        // Add the ad view to your activity layout
        adContainer.addView(bannerAdView);

        // Request an ad
        bannerAdView.loadAd();
        // Preloads an interstitial on each resume so one may be ready when the exit flow calls
        // showInterstitialAd.
        if(!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }

    }


    private void initStartButton(){

        startButton = findViewById(R.id.start);

    }




    private void rateApp() {


        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));


        }
    }


    /**
     * Stores the default display size in pixels into the static ScreenSize fields for other code
     * to read.
     */
    private void storeScreenSize(){

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenSize.screenWidth = size.x;
        ScreenSize.screenHeight = size.y;

    }

    private void setStartButtonListener(){

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPolicy();
            }
        });


    }


    /**
     * Reload the interstitial fb ad when the current one is not loaded
     */
    private  void reloadInterstitialAd() {
        // Runs only when the current interstitial is not loaded; it needs
        // MainApplication.interstitialAd to be non-null on entry, and the setAdListener after
        // loadInterstitialAd dereferences the field again, so that call must have set a new
        // instance.
        if(!MainApplication.getInstance().interstitialAd.isAdLoaded())
        {
            // Clearing the old listener before dropping the reference keeps the discarded ad from
            // calling back into this screen.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Both dismissal and error call back into this method, so loading repeats
                    // until an ad reports loaded or, on error, until this screen is finishing.
                    reloadInterstitialAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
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
     * If showInterstitialAd returns true, the listener decides what comes next: dismissal leads to
     * ExitActivity, and an error falls back to the promo dialog. Otherwise the promo dialog is
     * shown at once.
     */
    private void showInterstitialAd() {

        if(MainApplication.getInstance().showInterstitialAd()) {

            // Dismissal reloads an ad and opens ExitActivity; a load error falls back to
            // showRandomAd.
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloading before leaving lets a new interstitial start loading for the next
                    // time one is needed.
                    reloadInterstitialAd();

                    startActivity(new Intent(SplashHomeActivity.this, ExitActivity.class));


                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    showRandomAd();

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

            showRandomAd();
        }

    }


    /**
     * Entry point of the exit chain from the exit dialog's yes button.
     */
    private void onExitConfirmed(){

        showInterstitialAd();
    }

}
