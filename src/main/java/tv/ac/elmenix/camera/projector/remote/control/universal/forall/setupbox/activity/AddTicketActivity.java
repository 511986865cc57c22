/*
 * Shows a form for filing a support ticket about a remote: brand and model fields capped at 25
 * characters with a set of characters stripped, a subject picked from a single-choice dialog, and
 * a digits-only mobile field. When the network is available, submitting shows a success toast and
 * closes the screen; if the application reports an interstitial ad shown, it first waits for that
 * ad to be dismissed or to fail. Back navigation follows the same ad-then-finish path. The
 * interstitial ad object lives on MainApplication and is shared, so each path here sets its own
 * listener on it before relying on its callbacks. A billing service is bound on creation and, once
 * connected, records in the is_ads_removed preference whether any in-app purchase is owned.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.billing.BillingIntentProvider;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.billing.PurchaseResultHandler;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.PrefUtils;

public class AddTicketActivity extends BaseActivity {
    EditText brandNameInput;
    EditText modelNameInput;
    TextView subjectView;
    EditText mobileInput;
    LinearLayout submitButton;

    /**
     * Index of the chosen subject in subjectOptions. -1 means none is chosen, and the
     * single-choice dialog then shows no item checked. Each choice writes its index back here, so
     * reopening the dialog shows that item checked.
     */
    int selectedSubjectIndex = -1;
    /**
     * Kept for the toasts raised inside ad listeners, where this would refer to the listener
     * object.
     */
    Activity activityRef;
    /**
     * Labels for the subject dialog. Their positions 0 to 8 are the indexes the dialog's switch
     * handles. An added entry needs a matching case; otherwise picking it leaves the subject text
     * and index unchanged and the dialog open.
     */
    String[] subjectOptions = {"TV Remote", "Set-Top Box Remote",
            "AC Remote", "Camera Remote", "Projector Remote",
            "AV Receiver Remote", "DVD Remote", "Fan Remote",
            "Wifi Device Remote"};
    ImageView removeAdsIcon;

    //in-app purchase
    private IInAppBillingService billingService;
    /**
     * Receives the billing binder. billingService is set when the service connects and cleared
     * when it disconnects, so it is null before the first connection and after a drop.
     */
    ServiceConnection billingConnection;
    private PurchaseResultHandler purchaseResultHandler;

    /**
     * Characters that blockedCharsFilter removes from brand and model input. A character is kept
     * only when indexOf finds it absent from this string.
     */
    private String blockedChars = "π!ŸŒœ~` ₹ €@\"$%^&*()_#-+=|\\ ';:,.?/ <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Example: typing or pasting "LG@#55" into the brand field leaves "LG55", since '@' and '#'
     * both appear in blockedChars.
     */
    private InputFilter blockedCharsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // Each inserted character is tested, so a pasted blocked character is dropped too.
            return AppUtils.keepOnly(source, start, end, c -> blockedChars.indexOf(c) < 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When AppUtils reports that a restart is needed, the screen restarts instead of building
        // its layout. In that case none of the view fields or listeners below are set.
        if (AppUtils.needsRestart()) {
            AppUtils.restart(AddTicketActivity.this);
        } else {
            setContentView(R.layout.activity_add_ticket);
            /// GET FIREBASE ANALYTICS INSTANCE
            FirebaseAnalytics.getInstance(this);

            activityRef = this;

            brandNameInput = findViewById(R.id.id_brand_name);
            modelNameInput = findViewById(R.id.id_model_name);
            EditText descriptionInput = findViewById(R.id.id_discription);
            EditText emailInput = findViewById(R.id.id_email);
            subjectView = findViewById(R.id.id_subject);
            mobileInput = findViewById(R.id.id_mobile);
            submitButton = findViewById(R.id.submit_ticket);

            //remove ads icon
            removeAdsIcon = findViewById(R.id.ivRemoveAds);
            // While ads are still shown, the remove-ads icon shakes once. Otherwise it is hidden
            // with INVISIBLE, which keeps its layout space.
            if (AppUtils.shouldShowAds((Context) this)) {
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
                shakeAnim.setRepeatCount(0);
                removeAdsIcon.startAnimation(shakeAnim);
            } else {
                removeAdsIcon.setVisibility(View.INVISIBLE);
            }
            // init and bind in-app service
            bindBillingService();

            // The blocked-character filter runs before the 25-character cap, so stripped
            // characters do not count toward the limit.
            brandNameInput.setFilters(new InputFilter[]{blockedCharsFilter, new InputFilter.LengthFilter(25)});
            modelNameInput.setFilters(new InputFilter[]{blockedCharsFilter, new InputFilter.LengthFilter(25)});

            /// ON CLICK BACK BUTTON
            findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed so the on-screen back button gets the same
                    // interstitial-then-finish handling as the system back key.
                    AddTicketActivity.this.onBackPressed();
                }
            });


            subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddTicketActivity.this);
                    builder.setTitle("Select Subject:");
                    // selectedSubjectIndex pre-checks the last choice; at -1 every item starts
                    // unchecked.
                    builder.setSingleChoiceItems(subjectOptions, selectedSubjectIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Each case records the index, writes a label to subjectView
                                    // and closes the dialog. The labels are written here rather
                                    // than read from subjectOptions, so editing one list does not
                                    // change the other.
                                    switch (i) {
                                        case 0:
                                            selectedSubjectIndex = 0;
                                            subjectView.setText("TV Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 1:
                                            selectedSubjectIndex = 1;
                                            subjectView.setText("Set-Top-Box Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 2:
                                            selectedSubjectIndex = 2;
                                            subjectView.setText("AC Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 3:
                                            selectedSubjectIndex = 3;
                                            subjectView.setText("Camera Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 4:
                                            selectedSubjectIndex = 4;
                                            subjectView.setText("Projector Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 5:
                                            selectedSubjectIndex = 5;
                                            subjectView.setText("AV Receiver Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 6:
                                            selectedSubjectIndex = 6;
                                            subjectView.setText("DVD Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 7:
                                            selectedSubjectIndex = 7;
                                            subjectView.setText("Fan Remote");
                                            dialogInterface.dismiss();
                                            break;
                                        case 8:
                                            selectedSubjectIndex = 8;
                                            subjectView.setText("Wifi Device Remote");
                                            dialogInterface.dismiss();
                                            break;

                                    }
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });


            //mobile input to be in number format
            mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Together with the numeric input type, this filter tests each inserted character, so
            // non-digits are dropped even when they are pasted.
            mobileInput.setFilters(new InputFilter[]{digitsOnlyFilter});

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // With no network, the click only hides the keyboard and the form stays open.
                    if (AppUtils.isNetworkAvailable(AddTicketActivity.this)) {
                        // When showInterstitialAd() returns true, closing waits for the error or
                        // dismissed callback below. The listener replaces any earlier one on the
                        // shared ad object.
                        if (MainApplication.getInstance().showInterstitialAd()) {
                            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Toast.makeText(activityRef, "Submit Ticket Successfully.", Toast.LENGTH_LONG).show();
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

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    Toast.makeText(activityRef, "Submit Ticket Successfully.", Toast.LENGTH_LONG).show();
                                    // finish() runs before reloadInterstitialAd(). As a result,
                                    // the reload's error callback sees isFinishing() as true and
                                    // does not retry from this screen.
                                    finish();
                                    reloadInterstitialAd();
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    Log.e("TAG", "--> onInterstitialDisplayed");
                                }
                            });


                        } else {
                            // No ad was reported shown, so the success toast and finish happen at
                            // once.
                            Toast.makeText(activityRef, "Submit Ticket Successfully.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
            });


        }
    }

    InputFilter digitsOnlyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // Only keep characters that are digits, each inserted character tested on its own
            return AppUtils.keepOnly(source, start, end, Character::isDigit);
        }
    };

    /**
     * method to hide the soft keyboard
     */

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null when no view has focus. The resulting exception is
            // caught and the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("InAppPurchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results are forwarded only when purchaseResultHandler is set; otherwise they are just
        // logged.
        if (purchaseResultHandler != null) {
            purchaseResultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindBillingService() {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
                // check purchased ads
                if (AppUtils.shouldShowAds(getApplicationContext())) {
                    // Purchases are queried only while ads are still shown, so a device already
                    // marked ad-free skips the call.
                    checkPurchasedAds();
                }
            }
        };
        try {
            // A failure to bind is printed and ignored. billingService then stays null and no
            // purchase check runs.
            bindService(BillingIntentProvider.getServiceIntent(), billingConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkPurchasedAds() {
        try {
            int response;
            Bundle ownedItems = null;
            // Asks billing API version 3 for owned one-time ("inapp") items of this package. The
            // continuation token is null, which requests the first page of results.
            ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);

            response = ownedItems.getInt("RESPONSE_CODE");
            Log.e("response", "" + response);
            // A response of 0 means success. Any other code leaves is_ads_removed as it was.
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems
                        .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems
                        .getString("INAPP_CONTINUATION_TOKEN");

                // Owning any purchase at all marks ads as removed. An empty list sets the flag
                // back to false, so ads return once no purchase is listed.
                if (purchaseDataList.size() > 0) {
                    Log.e("load ads", "load ads (purchased)");
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                    }

                    PrefUtils.putBoolean(this, "is_ads_removed", true);

                } else {
                    // load ads
                    Log.e("load ads", "load ads");
                    PrefUtils.putBoolean(this, "is_ads_removed", false);
                }
            }

        } catch (Exception ex) {
            // Remote or parsing errors are printed and leave the preference unchanged. This
            // includes a null list from the bundle, which fails at size().
            ex.printStackTrace();
        }
    }

    /**
     * method to get new interstitial ad
     */
    private void reloadInterstitialAd() {
        // Acts only when the shared ad has nothing loaded, so an ad that is ready is not replaced.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            // The listener set on the next line relies on loadInterstitialAd() having assigned a
            // new interstitialAd, since the field was just set to null.
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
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

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Each dismissal starts another load, so a fresh ad is requested after each
                    // one is shown.
                    reloadInterstitialAd();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
        }
    }

    /**
     * shows an interstitial ad, if one is ready, before closing
     */
    @Override
    public void onBackPressed() {
        // Follows the submit pattern: when an ad is reported shown, finish() waits for its error
        // or dismissal; otherwise the screen closes at once.
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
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

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Unlike the submit path, the reload is requested before finish(). Either way,
                    // its error retry stops once isFinishing() is true.
                    reloadInterstitialAd();
                    finish();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }
            });
        } else {

            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume, the shared ad is loaded if none is ready, so the back and submit paths
        // have one available to show.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
