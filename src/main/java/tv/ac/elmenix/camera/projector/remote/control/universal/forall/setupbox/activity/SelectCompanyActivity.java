/*
 * Shows a sorted, searchable list of brand names for the device kind named by the "id" intent
 * extra, and runs the ad flow around that list. onCreate builds the screen in a fixed order:
 * setupHeader finds the more-app and blast views, initViews finds the list and search views, and
 * setupList fills the adapter and wires search. The interstitial is held by MainApplication and
 * shared, and each ad path here replaces its listener with its own, so the last one set gets the
 * callbacks. A new banner is made on every resume, and static fields expose this screen, its list
 * views and both extras.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.adapter.CompanyListAdapter;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;

public class SelectCompanyActivity extends AppCompatActivity {
    /**
     * Static so other code can reach the list of the live screen; initViews sets it, and onDestroy
     * sets it back to null only when this screen still owns it.
     */
    public static RecyclerView remoteList;
    CompanyListAdapter companyAdapter;
    /**
     * Copy of the "id" extra, stored in onCreate; a newer screen of this class overwrites it.
     */
    public static String deviceId;
    public static TextView noDataText;
    /**
     * The screen last created; onDestroy compares against it before clearing the static views, so
     * an older screen does not clear a newer one's references.
     */
    public static SelectCompanyActivity instance;
    /**
     * Copy of the "imagename" extra, stored in onCreate and overwritten by each new screen.
     */
    public static String imageName;
    /**
     * Cleared when the more-app button is tapped, after which onResume stops calling
     * loadInterstitial for this screen.
     */
    boolean showAd = true;
    EditText searchField;
    ImageView clearButton;
    ImageView blastImage;
    private AdView bannerAdView;
    ImageView moreAppButton;
    /**
     * The characters charFilter removes from search input; each is looked up with indexOf, so
     * their order and any repeats do not change the result.
     */
    private String disallowedChars = "π!Ÿ\u0152œ~`₹€@\"$%^&*()_#-+=|\\ ';:,.?/ <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Full brand list for the device kind; it stays the empty list from this initializer if the
     * "id" extra matches none of the kinds in setupList. Each search builds a new result list from
     * it, so it is never narrowed itself.
     */
    ArrayList<String> companies = new ArrayList<>();

    // Rejects any typed input that is one of the disallowed characters.
    private InputFilter charFilter = new InputFilter() {
        @Override // android.text.InputFilter
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each inserted character is tested on its own: a typed "@" is dropped, and a pasted
            // "a@" keeps only "a". Returning null keeps the input as typed.
            return AppUtils.keepOnly(source, start, end, c -> SelectCompanyActivity.this.disallowedChars.indexOf(c) < 0);
        }
    };

    /**
     * Must run before setupList, which uses searchField and clearButton; the cursor stays hidden
     * until the field is tapped.
     */
    private void initViews() {
        remoteList = findViewById(R.id.remote_list);
        remoteList.setLayoutManager(new LinearLayoutManager(this));
        this.searchField = findViewById(R.id.ed_search);
        this.searchField.setCursorVisible(false);
        noDataText = findViewById(R.id.nodata);
        this.clearButton = findViewById(R.id.id_cross);
    }

    private void setupList() {
        // The character filter runs first, then the length filter caps the text at 20 characters:
        // pasting 25 allowed characters into an empty field keeps the first 20.
        this.searchField.setFilters(new InputFilter[]{this.charFilter, new InputFilter.LengthFilter(20)});
        // The extra must be non-null, since equalsIgnoreCase is called on it directly. Matching
        // ignores case, so "TV" and "tv" pick the same array; the projector kind is matched by
        // "project".
        String deviceType = getIntent().getStringExtra("id");
        Log.e("MMMMMM", "id: " + deviceType);
        if (deviceType.equalsIgnoreCase("tv")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.tvCompanies));
        } else if (deviceType.equalsIgnoreCase("stb")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.stbCompanies));
        } else if (deviceType.equalsIgnoreCase("ac")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.acCompanies));
        } else if (deviceType.equalsIgnoreCase("camera")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.cameraCompanies));
        } else if (deviceType.equalsIgnoreCase("av")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.avCompanies));
        } else if (deviceType.equalsIgnoreCase("project")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.projectorCompanies));
        } else if (deviceType.equalsIgnoreCase("dvd")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.dvdCompanies));
        } else if (deviceType.equalsIgnoreCase("fan")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.fanCompanies));
        } else if (deviceType.equalsIgnoreCase("wifidevice")) {
            this.companies = new ArrayList<>(Arrays.asList(AppUtils.wifiDeviceCompanies));
        }
        // String natural order is case-sensitive, so a name starting with a lowercase letter sorts
        // after every name starting with an uppercase one: "lg" comes after "Sony".
        Collections.sort(this.companies);
        this.companyAdapter = new CompanyListAdapter(this, this.companies);
        remoteList.setAdapter(this.companyAdapter);
        // Tapping the field shows the cursor and asks for the soft keyboard, which onCreate keeps
        // hidden on entry.
        this.searchField.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SelectCompanyActivity.this.searchField.setCursorVisible(true);
                ((InputMethodManager) SelectCompanyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(SelectCompanyActivity.this.searchField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Called with the text before the edit, so this pass filters by the old text;
                // onTextChanged runs after it with the new text, and its list replaces this one.
                try {
                    ArrayList<String> arrayList = new ArrayList<>();
                    Iterator<String> it = SelectCompanyActivity.this.companies.iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        // A case-insensitive substring test: "s" keeps "Samsung" and "Sony", and
                        // empty text keeps every brand because every string contains "".
                        if (next.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(next);
                        }
                    }
                    SelectCompanyActivity.this.companyAdapter.updateList(arrayList);
                } catch (Exception e) {
                    // A failure while filtering is shown as a long toast with the exception
                    // message rather than thrown.
                    Toast.makeText(SelectCompanyActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Same filter as beforeTextChanged, but over the text after the edit, so this is
                // the list the user ends up seeing.
                try {
                    ArrayList<String> arrayList = new ArrayList<>();
                    Iterator<String> it = SelectCompanyActivity.this.companies.iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        if (next.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(next);
                        }
                    }
                    SelectCompanyActivity.this.companyAdapter.updateList(arrayList);
                } catch (Exception e) {
                    Toast.makeText(SelectCompanyActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Setting empty text fires the watcher, which restores the full list through the
                // empty-string match.
                SelectCompanyActivity.this.searchField.setText("");
            }
        });
    }

    /**
     * Does nothing while MainApplication holds no interstitial. If the held one is loaded it only
     * reveals the more-app button; otherwise it drops the held ad, asks MainApplication for a new
     * one, and attaches a listener to whatever that call leaves in the field.
     */
    private void loadInterstitial() {
        if (MainApplication.getInstance().interstitialAd != null) {
            if (MainApplication.getInstance().interstitialAd.isAdLoaded()) {
                if (this.moreAppButton != null) {
                    this.moreAppButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // The old listener is removed before the reference is dropped, so the discarded ad
            // stops reporting to this screen.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdClicked(Ad ad) {
                    if (SelectCompanyActivity.this.moreAppButton != null) {
                        SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                        SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdLoaded(Ad ad) {
                    // The button appears only once the new ad has loaded, which ties the more-app
                    // button to having an interstitial ready.
                    try {
                        if (SelectCompanyActivity.this.moreAppButton != null) {
                            SelectCompanyActivity.this.moreAppButton.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onError(Ad ad, AdError adError) {
                    // A failed load hides both images and asks MainApplication for another load,
                    // without attaching a listener to it here.
                    try {
                        if (SelectCompanyActivity.this.moreAppButton != null) {
                            SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                            SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                        }
                        MainApplication.getInstance().loadInterstitialAd();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDismissed(Ad ad) {
                    // After the ad closes, loadInterstitial runs again; it replaces the listener
                    // and requests a fresh ad when the held one is no longer loaded.
                    if (SelectCompanyActivity.this.moreAppButton != null) {
                        SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                        SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                    SelectCompanyActivity.this.loadInterstitial();
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDisplayed(Ad ad) {
                    if (SelectCompanyActivity.this.moreAppButton != null) {
                        SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                        SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                }

                @Override // com.facebook.ads.LoggingListener
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    /**
     * Same drop-and-reload step as loadInterstitial but with no view changes. It expects
     * interstitialAd to be non-null and does nothing while the held ad is loaded.
     */
    private void reloadInterstitial() {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdClicked(Ad ad) {
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdLoaded(Ad ad) {
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        SelectCompanyActivity.this.reloadInterstitial();
                    }
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissal is followed by a new load request through this same method.
                    SelectCompanyActivity.this.reloadInterstitial();
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override // com.facebook.ads.LoggingListener
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    /**
     * Sets the title from the "id" extra and wires the back and more-app controls; for "fan",
     * "wifidevice" or any other value the title keeps the text it has from the layout.
     */
    private void setupHeader() {
        ImageView imageView = findViewById(R.id.id_back);
        TextView textView = findViewById(R.id.id_header);
        String deviceType = getIntent().getStringExtra("id");
        if (deviceType.equalsIgnoreCase("tv")) {
            textView.setText("Select TV");
        } else if (deviceType.equalsIgnoreCase("stb")) {
            textView.setText("Select Set-Top Box");
        } else if (deviceType.equalsIgnoreCase("ac")) {
            textView.setText("Select AC");
        } else if (deviceType.equalsIgnoreCase("camera")) {
            textView.setText("Select Camera");
        } else if (deviceType.equalsIgnoreCase("av")) {
            textView.setText("Select AV Receiver");
        } else if (deviceType.equalsIgnoreCase("project")) {
            textView.setText("Select Projector");
        } else if (deviceType.equalsIgnoreCase("dvd")) {
            textView.setText("Select DVD");
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SelectCompanyActivity.this.onBackPressed();
            }
        });
        // These lookups must happen before onResume, which hides moreAppButton when offline, and
        // before loadInterstitial, which shows it.
        this.moreAppButton = findViewById(R.id.iv_more_app);
        this.blastImage = findViewById(R.id.iv_blast);
        // Online, the button starts hidden but already animating, so it appears animated when
        // loadInterstitial or an ad listener makes it visible; offline it keeps its layout
        // visibility here until onResume hides it.
        if (AppUtils.isNetworkAvailable(this)) {
            this.moreAppButton.setVisibility(View.GONE);
            this.moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
            ((AnimationDrawable) this.moreAppButton.getBackground()).start();
        }
        this.moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // From here on onResume no longer calls loadInterstitial for this screen.
                SelectCompanyActivity.this.showAd = false;
                if (SelectCompanyActivity.this.moreAppButton != null) {
                    // The cast below needs the blast image's background to be an
                    // AnimationDrawable.
                    SelectCompanyActivity.this.blastImage.setVisibility(View.VISIBLE);
                    SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                }
                ((AnimationDrawable) SelectCompanyActivity.this.blastImage.getBackground()).start();
                // When showInterstitialAd returns true, a listener is attached to the held ad that
                // hides both images on each event; when it returns false both are hidden at once.
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                        public void onAdClicked(Ad ad) {
                            if (SelectCompanyActivity.this.moreAppButton != null) {
                                SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                                SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                            }
                        }

                        @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                        public void onAdLoaded(Ad ad) {
                            try {
                                if (SelectCompanyActivity.this.moreAppButton != null) {
                                    SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                                    SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                        public void onError(Ad ad, AdError adError) {
                            try {
                                if (SelectCompanyActivity.this.moreAppButton != null) {
                                    SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                                    SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                                }
                                // On error or dismissal the screen goes back through
                                // loadInterstitial, which can bring the button back once a new ad
                                // has loaded.
                                SelectCompanyActivity.this.loadInterstitial();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override // com.facebook.ads.InterstitialAdListener
                        public void onInterstitialDismissed(Ad ad) {
                            if (SelectCompanyActivity.this.moreAppButton != null) {
                                SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                                SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                            }
                            SelectCompanyActivity.this.loadInterstitial();
                        }

                        @Override // com.facebook.ads.InterstitialAdListener
                        public void onInterstitialDisplayed(Ad ad) {
                            if (SelectCompanyActivity.this.moreAppButton != null) {
                                SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                                SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                            }
                        }

                        @Override // com.facebook.ads.LoggingListener
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else if (SelectCompanyActivity.this.moreAppButton != null) {
                    SelectCompanyActivity.this.blastImage.setVisibility(View.GONE);
                    SelectCompanyActivity.this.moreAppButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // When showInterstitialAd returns true, leaving is deferred: the listener navigates only
        // on dismissal or error, and the early return skips the immediate navigation below.
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override // com.facebook.ads.InterstitialAdListener, com.facebook.ads.AdListener
                public void onError(Ad ad, AdError adError) {
                    SelectCompanyActivity.this.startActivity(new Intent(SelectCompanyActivity.this, MainActivity.class));
                    SelectCompanyActivity.this.overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                    SelectCompanyActivity.this.finish();
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDismissed(Ad ad) {
                    // reloadInterstitial is called before finish; once finish has run, its retry
                    // on error stops because isFinishing turns true.
                    SelectCompanyActivity.this.reloadInterstitial();
                    SelectCompanyActivity.this.startActivity(new Intent(SelectCompanyActivity.this, MainActivity.class));
                    SelectCompanyActivity.this.overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                    SelectCompanyActivity.this.finish();
                }

                @Override // com.facebook.ads.InterstitialAdListener
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override // com.facebook.ads.LoggingListener
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
            return;
        }
        // The default back handler is not called: back always starts MainActivity with the slide
        // transition and finishes this screen.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
        finish();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When either AppUtils check fails, AppUtils.restart runs and none of the views are set
        // up.
        if (!AppUtils.isReady(this)) {
            AppUtils.restart(this);
        } else if (AppUtils.needsRestart()) {
            AppUtils.restart(this);
        } else {
            // The keyboard stays closed on entry and the screen is locked to portrait.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_select_company);
            FirebaseAnalytics.getInstance(this);
            // The extras are copied before the setup calls, and instance is set so onDestroy can
            // tell whether this screen still owns the static views.
            deviceId = getIntent().getStringExtra("id");
            imageName = getIntent().getStringExtra("imagename");
            instance = this;
            // Order matters: setupHeader finds moreAppButton for onResume, and initViews must
            // precede setupList, which reads searchField, clearButton and remoteList.
            setupHeader();
            initViews();
            setupList();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // The banner left from the last resume is destroyed with the screen.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        // The static view references are dropped with the screen that set them.
        if (instance == this) {
            instance = null;
            remoteList = null;
            noDataText = null;
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Requests an interstitial from MainApplication when none is loaded, before
        // loadInterstitial checks the held ad.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        // Online, the more-app flow runs unless the button was tapped already; offline, the button
        // is hidden.
        if (AppUtils.isNetworkAvailable(this)) {
            if (this.showAd) {
                loadInterstitial();
            }
        } else {
            this.moreAppButton.setVisibility(View.GONE);
        }
        // A new banner is created and added to the placeholder on every resume, after the one
        // before it is destroyed and taken out, and bannerAdView keeps the most recent one.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(this.bannerAdView);
        }
        // The banner uses the placement string from resources at the 50-dp banner height.
        this.bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        ((FrameLayout) findViewById(R.id.fl_adplaceholder)).addView(this.bannerAdView);
        this.bannerAdView.loadAd();
    }
}
