/*
 * Lets the user find which stored infrared code set works their device. It loads code sets from
 * the file named in the launching intent and, on each touch of the test area, sends the power code
 * of the set at a 1-based counter. A sliding yes/no dialog then asks whether the device responded.
 * The counter moves on after each send except on the last set. No keeps that new position and
 * starts over after the last set, Yes opens RemotePairedActivity with the 0-based index that was
 * sent, and the arrows move the counter without sending. currentIndex, pairedIndex, codeCount and
 * busy are shared by all the listeners, and onCreate must call setupHeader, bindViews and
 * setupTestScreen in that order.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lib.protocol.ir.frame.IrFrame;
import lib.infrared.transmit.IrSender;
import lib.infrared.transmit.pattern.PulseSpec;
import lib.infrared.transmit.pattern.PulseUnit;
import lib.infrared.transmit.pattern.SignalEncoder;
import lib.infrared.transmit.model.GeneratedSignal;
import lib.infrared.transmit.model.IrDevice;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.MainApplication;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;

public class RemoteMatchActivity extends AppCompatActivity {
    /**
     * Set to the current instance in setupTestScreen and cleared in onDestroy only while it still
     * points to that instance, so a newer screen's reference survives an older screen being
     * destroyed.
     */
    public static RemoteMatchActivity currentInstance;
    Animation slideUpAnim;
    Animation slideDownAnim;
    /**
     * JSON object of the code set last read by loadCode. The send methods read its "power", "Power
     * Off", "raw", "type" and "freq" keys, and it stays null if the first read fails.
     */
    JSONObject remoteCodes;
    /**
     * Number of code sets in the file, from loadCode. It stays 0 if reading fails, which makes the
     * count label "00".
     */
    int codeCount;
    TextView yesButton;
    TextView noButton;
    SignalEncoder signalEncoder;
    TextView testButton;
    TextView headerText;
    TextView remoteIconLabel;
    TextView dialogText;
    ImageView remoteIcon;
    /**
     * 0-based index of the code set last sent from the test area. Yes passes it on as "index", and
     * No compares it with codeCount - 1 to detect that the last set was rejected.
     */
    int pairedIndex;
    private IrSender irSender;
    ImageView moreAppButton;
    ImageView blastImage;
    boolean showAd;
    private AdView bannerAdView;
    IrFrame irFrame;
    LinearLayout dialogLayout;
    Vibrator vibrator;
    LinearLayout testPowerLayout;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * 1-based position of the code set named on the test button, so position 3 loads array element
     * 2. Yes sets it to pairedIndex + 1, and No sets it back to 1 after the last set is rejected.
     */
    int currentIndex = 1;
    /**
     * True from a test press until Yes or No closes the dialog. While it is true, touches on the
     * test area are consumed without sending and both arrows ignore clicks.
     */
    boolean busy = false;
    /**
     * Used only by sendRawPulses; the other send paths take the frequency from the code data or
     * from the protocol frame.
     */
    private int carrierFrequency = 40000;
    String remoteName;
    /**
     * Chosen from the "id" extra. It starts empty, so an unmatched id leaves the title as the name
     * followed by a space, and Yes passes it on as "type".
     */
    String deviceLabel;

    public RemoteMatchActivity() {
        this.remoteName = "";
        this.deviceLabel = "";
    }

    /**
     * Reads the code array for this file and the "id" extra, takes element codeIndex and, inside
     * it, the object stored under subIndex as a string, e.g. element 2 under key "2". The array is
     * read a second time to fill codeCount. A failure such as a missing key or an index out of
     * range is printed and stops the method, so a field not yet assigned keeps its earlier value.
     */
    private void loadCode(String fileName, int codeIndex, int subIndex) {
        try {
            this.remoteCodes = AppUtils.readCodeArray(this, fileName, getIntent().getStringExtra("id")).getJSONObject(codeIndex).getJSONObject(String.valueOf(subIndex));
            this.codeCount = AppUtils.readCodeArray(this, fileName, getIntent().getStringExtra("id")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views for the test screen and loads the dialog slide animations. It must run
     * before setupTestScreen, which uses these fields, and it hides the dialog, which only a test
     * press shows.
     */
    private void bindViews() {
        this.testButton = findViewById(R.id.testbutton);
        this.remoteIcon = findViewById(R.id.id_remote_icon);
        this.remoteIconLabel = findViewById(R.id.id_remote_icon_lable);
        this.headerText = findViewById(R.id.id_header);
        this.dialogText = findViewById(R.id.txt_dialog);
        this.testPowerLayout = findViewById(R.id.id_test_power);
        this.yesButton = findViewById(R.id.layout_dailog_yes);
        this.noButton = findViewById(R.id.layout_dailog_no);
        this.dialogLayout = findViewById(R.id.layout_dailog);
        this.dialogLayout.setVisibility(View.GONE);
        this.slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.app_bottom_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.app_bottom_down);
        this.leftArrow = findViewById(R.id.id_leftArrow);
        this.rightArrow = findViewById(R.id.id_rightArrow);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void setupTestScreen() {
        int identifier;
        // Requires the "id" extra, because equalsIgnoreCase is called on it. The match picks both
        // the icon resource and deviceLabel, and "project" is the key for a projector.
        String deviceType = getIntent().getStringExtra("id");
        if (deviceType.equalsIgnoreCase("tv")) {
            identifier = getResources().getIdentifier("ic_tv", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "Tv";
        } else if (deviceType.equalsIgnoreCase("stb")) {
            identifier = getResources().getIdentifier("ic_set_top_box", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "STB";
        } else if (deviceType.equalsIgnoreCase("ac")) {
            identifier = getResources().getIdentifier("ic_ac", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "AC";
        } else if (deviceType.equalsIgnoreCase("camera")) {
            identifier = getResources().getIdentifier("ic_camera", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "Camera";
        } else if (deviceType.equalsIgnoreCase("av")) {
            identifier = getResources().getIdentifier("ic_speaker", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "AV Receiver";
        } else if (deviceType.equalsIgnoreCase("project")) {
            identifier = getResources().getIdentifier("ic_projector", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "Projector";
        } else if (deviceType.equalsIgnoreCase("dvd")) {
            identifier = getResources().getIdentifier("iv_dvd", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "DVD";
        } else if (deviceType.equalsIgnoreCase("fan")) {
            identifier = getResources().getIdentifier("ic_fan", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "Fan";
        } else if (deviceType.equalsIgnoreCase("wifidevice")) {
            identifier = getResources().getIdentifier("ic_wifi", "drawable", getApplicationContext().getPackageName());
            this.deviceLabel = "Wifi Device";
        } else {
            // With no match, or a drawable name that getIdentifier cannot find (it also returns
            // 0), the icon from the layout is kept.
            identifier = 0;
        }
        if (identifier != 0) {
            this.remoteIcon.setImageResource(identifier);
        }
        // Both views get the "name" extra plus deviceLabel, e.g. name "Brand" with id "tv" gives
        // "Brand Tv".
        this.remoteIconLabel.setText(getIntent().getStringExtra("name") + " " + this.deviceLabel);
        // Replaces the title setupHeader put in the same header view, since setupHeader runs first
        // in onCreate.
        this.headerText.setText(getIntent().getStringExtra("name") + " " + this.deviceLabel);
        // Element 0 is loaded here mainly to fill codeCount; the set actually sent is reloaded on
        // every test press.
        loadCode(getIntent().getStringExtra("filename"), 0, 0);
        // Every send method needs the sender, its device and an encoder built on that same device,
        // so no code can be sent before this setup.
        this.irSender = new IrSender(getApplication());
        currentInstance = this;
        IrDevice irDevice = this.irSender.createDevice();
        this.irSender.setDevice(irDevice);
        this.signalEncoder = new SignalEncoder(irDevice);
        // Counts below 10 get a leading zero: 7 gives "07", 12 gives "12" and 0 gives "00". The
        // remote number is padded the same way, so type "TV" at position 3 of 12 reads "Test TV
        // Remote (03/12)".
        String countLabel = (this.codeCount > 9 ? "" : "0") + this.codeCount;
        if (this.currentIndex > 9) {
            this.remoteName = getIntent().getStringExtra("name") + " Remote " + this.currentIndex;
            this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + this.currentIndex + "/" + countLabel + ")");
        } else {
            this.remoteName = getIntent().getStringExtra("name") + " Remote 0" + this.currentIndex;
            this.testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + this.currentIndex + "/" + countLabel + ")");
        }

        this.testPowerLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (RemoteMatchActivity.this.busy) {
                    return true;
                }
                // One code is sent per press, on ACTION_DOWN. Returning true consumes the whole
                // gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Relabels for the position about to be sent. remoteName then still names that
                    // set when the dialog text is built after the counter moves on.
                    String countLabel = (RemoteMatchActivity.this.codeCount > 9 ? "" : "0") + RemoteMatchActivity.this.codeCount;
                    if (RemoteMatchActivity.this.currentIndex > 9) {
                        RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote " + RemoteMatchActivity.this.currentIndex;
                        RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                    } else {
                        RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote 0" + RemoteMatchActivity.this.currentIndex;
                        RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (0" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                    }
                    // 100 ms vibration for each press that is not blocked by busy.
                    RemoteMatchActivity.this.vibrator.vibrate(100);
                    // On the last set the counter is not advanced, which lets No detect the end
                    // through pairedIndex. Every other press sends set currentIndex - 1 and then
                    // moves the counter on by one.
                    if (RemoteMatchActivity.this.currentIndex == RemoteMatchActivity.this.codeCount) {
                        RemoteMatchActivity.this.busy = true;
                        RemoteMatchActivity.this.dialogText.setText(RemoteMatchActivity.this.remoteName + " is working for your " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " ?");
                        RemoteMatchActivity.this.dialogLayout.startAnimation(RemoteMatchActivity.this.slideUpAnim);
                        RemoteMatchActivity.this.dialogLayout.setVisibility(View.VISIBLE);
                        // The array index and the key inside it are both currentIndex - 1,
                        // matching the layout loadCode expects.
                        RemoteMatchActivity.this.loadCode(RemoteMatchActivity.this.getIntent().getStringExtra("filename"), RemoteMatchActivity.this.currentIndex - 1, RemoteMatchActivity.this.currentIndex - 1);
                        RemoteMatchActivity.this.pairedIndex = RemoteMatchActivity.this.currentIndex - 1;
                        try {
                            // The "type" extra, not "id", picks the path. For AC, "Power Off" is
                            // sent as a raw comma list if the set has a "raw" key, otherwise as a
                            // frequency-first list. Other devices send the integer "power" through
                            // a named protocol if the set has "type", otherwise "power" as a
                            // frequency-first list. A missing key or unread set is printed and
                            // nothing is sent, but the dialog still opens.
                            if (RemoteMatchActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                if (RemoteMatchActivity.this.remoteCodes.has("raw")) {
                                    RemoteMatchActivity.this.sendRawPulses(RemoteMatchActivity.this.remoteCodes.getString("Power Off"));
                                } else {
                                    RemoteMatchActivity.this.sendPulseCodes(RemoteMatchActivity.this.remoteCodes.getString("Power Off"));
                                }
                            } else if (RemoteMatchActivity.this.remoteCodes.has("type")) {
                                RemoteMatchActivity.this.sendPowerCode(RemoteMatchActivity.this.remoteCodes.getInt("power"));
                            } else {
                                RemoteMatchActivity.this.sendPulseCodes(RemoteMatchActivity.this.remoteCodes.getString("power"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same load, index bookkeeping and send choice as the last-set branch
                        // above.
                        RemoteMatchActivity.this.loadCode(RemoteMatchActivity.this.getIntent().getStringExtra("filename"), RemoteMatchActivity.this.currentIndex - 1, RemoteMatchActivity.this.currentIndex - 1);
                        RemoteMatchActivity.this.pairedIndex = RemoteMatchActivity.this.currentIndex - 1;
                        try {
                            if (RemoteMatchActivity.this.getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                if (RemoteMatchActivity.this.remoteCodes.has("raw")) {
                                    RemoteMatchActivity.this.sendRawPulses(RemoteMatchActivity.this.remoteCodes.getString("Power Off"));
                                } else {
                                    RemoteMatchActivity.this.sendPulseCodes(RemoteMatchActivity.this.remoteCodes.getString("Power Off"));
                                }
                            } else if (RemoteMatchActivity.this.remoteCodes.has("type")) {
                                RemoteMatchActivity.this.sendPowerCode(RemoteMatchActivity.this.remoteCodes.getInt("power"));
                            } else {
                                RemoteMatchActivity.this.sendPulseCodes(RemoteMatchActivity.this.remoteCodes.getString("power"));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // Advances before the dialog appears, so after No the button can show the
                        // next set. Yes undoes this by setting the counter back to pairedIndex +
                        // 1.
                        RemoteMatchActivity.this.currentIndex++;
                    }
                    // Shared by both branches. It locks input and asks about the set just sent,
                    // e.g. "Brand Remote 03 is working for your TV ?".
                    RemoteMatchActivity.this.busy = true;
                    RemoteMatchActivity.this.dialogText.setText(RemoteMatchActivity.this.remoteName + " is working for your " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " ?");
                    RemoteMatchActivity.this.dialogLayout.startAnimation(RemoteMatchActivity.this.slideUpAnim);
                    RemoteMatchActivity.this.dialogLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hands over the 0-based index of the set that was sent, with the same file and
                // device extras. Here "type" carries deviceLabel, not the incoming "type" extra.
                Intent intent = new Intent(RemoteMatchActivity.this, RemotePairedActivity.class);
                intent.putExtra("index", RemoteMatchActivity.this.pairedIndex);
                intent.putExtra("id", RemoteMatchActivity.this.getIntent().getStringExtra("id"));
                intent.putExtra("imagename", RemoteMatchActivity.this.getIntent().getStringExtra("imagename"));
                intent.putExtra("name", RemoteMatchActivity.this.getIntent().getStringExtra("name"));
                intent.putExtra("type", RemoteMatchActivity.this.deviceLabel);
                intent.putExtra("filename", RemoteMatchActivity.this.getIntent().getStringExtra("filename"));
                RemoteMatchActivity.this.startActivity(intent);
                RemoteMatchActivity.this.dialogLayout.startAnimation(RemoteMatchActivity.this.slideDownAnim);
                RemoteMatchActivity.this.dialogLayout.setVisibility(View.GONE);
                RemoteMatchActivity.this.busy = false;
                // Puts the counter back on the confirmed set. If set 3 was sent, pairedIndex is 2
                // and the counter had moved to 4, so it returns to 3.
                RemoteMatchActivity.this.currentIndex = RemoteMatchActivity.this.pairedIndex + 1;
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Relabels with the counter already advanced by the press. This also fires the
                // text watcher, so the arrows match the new position.
                String countLabel = (RemoteMatchActivity.this.codeCount > 9 ? "" : "0") + RemoteMatchActivity.this.codeCount;
                if (RemoteMatchActivity.this.currentIndex > 9) {
                    RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote " + RemoteMatchActivity.this.currentIndex;
                    RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                } else {
                    RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote 0" + RemoteMatchActivity.this.currentIndex;
                    RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (0" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                }
                RemoteMatchActivity.this.dialogLayout.startAnimation(RemoteMatchActivity.this.slideDownAnim);
                RemoteMatchActivity.this.dialogLayout.setVisibility(View.GONE);
                RemoteMatchActivity.this.busy = false;
                // the last remote was rejected: start over from the first one
                if (RemoteMatchActivity.this.pairedIndex == RemoteMatchActivity.this.codeCount - 1) {
                    Toast.makeText(RemoteMatchActivity.this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
                    // With 5 sets, rejecting set 5 leaves the counter at 5 and pairedIndex at 4.
                    // The counter goes back to 1 and the button reads "(01/05)".
                    RemoteMatchActivity.this.currentIndex = 1;
                    countLabel = (RemoteMatchActivity.this.codeCount > 9 ? "" : "0") + RemoteMatchActivity.this.codeCount;
                    if (RemoteMatchActivity.this.currentIndex > 9) {
                        RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote " + RemoteMatchActivity.this.currentIndex;
                        RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                        return;
                    }
                    RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote 0" + RemoteMatchActivity.this.currentIndex;
                    RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (0" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                }
            }
        });

        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves back one set without sending. It is ignored while the dialog is open or at
                // the first set, and the relabel fires the text watcher, which updates both
                // arrows.
                if (!RemoteMatchActivity.this.busy && RemoteMatchActivity.this.currentIndex != 1) {
                    RemoteMatchActivity.this.currentIndex--;
                    String countLabel = (RemoteMatchActivity.this.codeCount > 9 ? "" : "0") + RemoteMatchActivity.this.codeCount;
                    if (RemoteMatchActivity.this.currentIndex > 9) {
                        RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote " + RemoteMatchActivity.this.currentIndex;
                        RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                        return;
                    }
                    RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote 0" + RemoteMatchActivity.this.currentIndex;
                    RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (0" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                }
            }
        });
        // Disabled only after setOnClickListener, which makes the view clickable again. The
        // counter starts at 1, so there is nothing to the left.
        this.leftArrow.setClickable(false);
        this.leftArrow.setAlpha(0.5f);
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirrors the left arrow, moving forward and stopping at codeCount.
                if (!RemoteMatchActivity.this.busy && RemoteMatchActivity.this.currentIndex != RemoteMatchActivity.this.codeCount) {
                    RemoteMatchActivity.this.currentIndex++;
                    String countLabel = (RemoteMatchActivity.this.codeCount > 9 ? "" : "0") + RemoteMatchActivity.this.codeCount;
                    if (RemoteMatchActivity.this.currentIndex > 9) {
                        RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote " + RemoteMatchActivity.this.currentIndex;
                        RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                        return;
                    }
                    RemoteMatchActivity.this.remoteName = RemoteMatchActivity.this.getIntent().getStringExtra("name") + " Remote 0" + RemoteMatchActivity.this.currentIndex;
                    RemoteMatchActivity.this.testButton.setText("Test " + RemoteMatchActivity.this.getIntent().getStringExtra("type") + " Remote (0" + RemoteMatchActivity.this.currentIndex + "/" + countLabel + ")");
                }
            }
        });
        // With no codes loaded, or only one, there is nowhere to move right. Set after
        // setOnClickListener, which makes the arrow clickable again.
        if (this.currentIndex == this.codeCount || this.codeCount == 0) {
            this.rightArrow.setClickable(false);
            this.rightArrow.setAlpha(0.5f);
        } else {
            this.rightArrow.setClickable(true);
            this.rightArrow.setAlpha(1.0f);
        }
        // keep the arrow states in sync with the shown remote number
        this.testButton.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads currentIndex rather than the text. The arrow states therefore follow the
                // counter as it was when the label was last set.
                if (RemoteMatchActivity.this.currentIndex == 1) {
                    RemoteMatchActivity.this.leftArrow.setClickable(false);
                    RemoteMatchActivity.this.leftArrow.setAlpha(0.5f);
                } else {
                    RemoteMatchActivity.this.leftArrow.setClickable(true);
                    RemoteMatchActivity.this.leftArrow.setAlpha(1.0f);
                }
                if (RemoteMatchActivity.this.currentIndex == RemoteMatchActivity.this.codeCount) {
                    RemoteMatchActivity.this.rightArrow.setClickable(false);
                    RemoteMatchActivity.this.rightArrow.setAlpha(0.5f);
                    return;
                }
                RemoteMatchActivity.this.rightArrow.setClickable(true);
                RemoteMatchActivity.this.rightArrow.setAlpha(1.0f);
            }
        });
    }

    /**
     * Shows the more-apps button if the shared interstitial is already loaded and does nothing if
     * the application has no interstitial. Otherwise it drops the current ad, asks the application
     * to load a new one and attaches a listener. That listener shows the button when the ad loads
     * and hides it, with the blast image, on click, display, dismissal or error. The listener step
     * needs loadInterstitialAd to have set interstitialAd again.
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
            // Clearing the listener first stops the discarded ad from calling back into this
            // screen.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                public void onAdClicked(Ad ad) {
                    if (RemoteMatchActivity.this.moreAppButton != null) {
                        RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                        RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                }

                public void onAdLoaded(Ad ad) {
                    try {
                        if (RemoteMatchActivity.this.moreAppButton != null) {
                            RemoteMatchActivity.this.moreAppButton.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                public void onError(Ad ad, AdError adError) {
                    try {
                        if (RemoteMatchActivity.this.moreAppButton != null) {
                            RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                            RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Only asks the application to load again; no listener is attached to that new
                    // ad here.
                    MainApplication.getInstance().loadInterstitialAd();
                }

                public void onInterstitialDismissed(Ad ad) {
                    if (RemoteMatchActivity.this.moreAppButton != null) {
                        RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                        RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                    // Running loadInterstitial again replaces the dismissed ad if it is no longer
                    // loaded and attaches this kind of listener again.
                    RemoteMatchActivity.this.loadInterstitial();
                }

                public void onInterstitialDisplayed(Ad ad) {
                    if (RemoteMatchActivity.this.moreAppButton != null) {
                        RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                        RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                    }
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    private void reloadInterstitialAd() {
        // Requires interstitialAd to be non-null. Error and dismissal both call back into this
        // method, so loading is retried until an ad is loaded or, on error, until this screen
        // is finishing.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            // Reached only when the current ad is not loaded, so a loaded ad is left in place. The
            // replacement steps match loadInterstitial but change no views.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                public void onAdClicked(Ad ad) {
                }

                public void onAdLoaded(Ad ad) {
                }

                public void onError(Ad ad, AdError adError) {
                    // A failed load is retried only while this screen is not finishing.
                    if (!isFinishing()) {
                        RemoteMatchActivity.this.reloadInterstitialAd();
                    }
                }

                public void onInterstitialDismissed(Ad ad) {
                    RemoteMatchActivity.this.reloadInterstitialAd();
                }

                public void onInterstitialDisplayed(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
        }
    }

    /**
     * Sends the back button through onBackPressed, so an interstitial may show first. It also sets
     * a title from the "id" extra, which must be present, and prepares the more-apps button. Ids
     * without a branch, such as "fan", keep the layout's header text, and setupTestScreen
     * overwrites the title in every case.
     */
    private void setupHeader() {
        ImageView backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RemoteMatchActivity.this.onBackPressed();
            }
        });
        TextView headerView = findViewById(R.id.id_header);
        String deviceType = getIntent().getStringExtra("id");
        if (deviceType.equalsIgnoreCase("tv")) {
            headerView.setText("Select TV");
        } else if (deviceType.equalsIgnoreCase("stb")) {
            headerView.setText("Select Set-Top Box");
        } else if (deviceType.equalsIgnoreCase("ac")) {
            headerView.setText("Select AC");
        } else if (deviceType.equalsIgnoreCase("camera")) {
            headerView.setText("Select Camera");
        } else if (deviceType.equalsIgnoreCase("av")) {
            headerView.setText("");
        } else if (deviceType.equalsIgnoreCase("project")) {
            headerView.setText("Select Projector");
        } else if (deviceType.equalsIgnoreCase("dvd")) {
            headerView.setText("Select DVD");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RemoteMatchActivity.this.onBackPressed();
            }
        });
        this.moreAppButton = findViewById(R.id.iv_more_app);
        this.blastImage = findViewById(R.id.iv_blast);
        // With a network, the button stays hidden with its frame animation running until
        // loadInterstitial or an ad callback shows it.
        if (AppUtils.isNetworkAvailable(this)) {
            this.moreAppButton.setVisibility(View.GONE);
            this.moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
            ((AnimationDrawable) this.moreAppButton.getBackground()).start();
        }
        // A click plays the blast animation in place of the button and tries to show the
        // interstitial; the blast image's background must be an AnimationDrawable for the cast. If
        // the application reports the ad shown, the listener hides both views on click, load,
        // error, display and dismissal, and error or dismissal starts a new load through
        // loadInterstitial. If nothing is shown, both views are hidden at once.
        this.moreAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RemoteMatchActivity.this.showAd = false;
                RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                RemoteMatchActivity.this.blastImage.setVisibility(View.VISIBLE);
                ((AnimationDrawable) RemoteMatchActivity.this.blastImage.getBackground()).start();
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {

                        public void onAdClicked(Ad ad) {
                            RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                            RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                        }

                        public void onAdLoaded(Ad ad) {
                            try {
                                if (RemoteMatchActivity.this.moreAppButton != null) {
                                    RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                                    RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        public void onError(Ad ad, AdError adError) {
                            try {
                                if (RemoteMatchActivity.this.moreAppButton != null) {
                                    RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                                    RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                                }
                                RemoteMatchActivity.this.loadInterstitial();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                            RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                            RemoteMatchActivity.this.loadInterstitial();
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                            RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                            RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    return;
                }
                RemoteMatchActivity.this.blastImage.setVisibility(View.GONE);
                RemoteMatchActivity.this.moreAppButton.setVisibility(View.GONE);
            }
        });
    }

    public void sendPulseCodes(String code) {
        try {
            // Pronto hex codes, recognised by their leading "0000 ", are converted by
            // AppUtils.convertPronto into the comma form parsed below.
            if (code.startsWith("0000 ")) {
                code = AppUtils.convertPronto(code);
            }
            // first value is the carrier frequency, the rest are the pulse lengths
            String[] split = code.split(",");
            List<String> arrayList = new ArrayList<>();
            // Copies every value after the first. Values are not trimmed, so "38000, 342" fails
            // parseInt on " 342" and the whole code is dropped with only a printed trace. An empty
            // code fails the same way on the frequency.
            for (int i = 0; i < split.length; i++) {
                if (i != 0) {
                    arrayList.add(split[i]);
                }
            }
            int frequency = Integer.parseInt(split[0]);
            String[] strArr = arrayList.toArray(new String[arrayList.size()]);
            int[] pulses = new int[strArr.length];
            for (int i2 = 0; i2 < strArr.length; i2++) {
                pulses[i2] = Integer.parseInt(strArr[i2]);
            }
            // Pulse lengths count carrier cycles, so "38000,342,171,21" sends pulses of 342, 171
            // and 21 cycles at 38000.
            PulseSpec pulseSpec = new PulseSpec(PulseUnit.Cycles, frequency, pulses);
            this.irSender.send(this.signalEncoder.encode(pulseSpec));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a comma list in which every value is a pulse length, at the fixed carrierFrequency,
     * and hands the signal to the sender without the encoder. All spaces are removed first, so
     * "9000, 4500, 560" gives pulses 9000, 4500 and 560. Any non-numeric value stops the send and
     * logs the error.
     */
    public void sendRawPulses(String code) {
        try {
            String[] split = code.replace(" ", "").split(",");
            int[] pulses = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                pulses[i] = Integer.parseInt(split[i]);
            }
            this.irSender.send(new GeneratedSignal(this.carrierFrequency, pulses));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Builds a protocol frame from the integer code, keeps it in irFrame and encodes the frame's
     * frequency and pulses in carrier cycles. "rc5" and "rc6" use the set's "freq" value, and any
     * other type uses IrFrame.Nec with 32. A missing "freq" for rc5 or rc6 throws and is printed,
     * and nothing is sent.
     */
    public void sendPowerCode(int code) {
        try {
            if (this.remoteCodes.getString("type").equalsIgnoreCase("rc5")) {
                this.irFrame = IrFrame.Rc5.create(this.remoteCodes.getInt("freq"), code);
                this.irSender.send(this.signalEncoder.encode(new PulseSpec(PulseUnit.Cycles, this.irFrame.frequency, this.irFrame.pulses)));
            } else if (this.remoteCodes.getString("type").equalsIgnoreCase("rc6")) {
                this.irFrame = IrFrame.Rc6.create(this.remoteCodes.getInt("freq"), code);
                this.irSender.send(this.signalEncoder.encode(new PulseSpec(PulseUnit.Cycles, this.irFrame.frequency, this.irFrame.pulses)));
            } else {
                this.irFrame = IrFrame.Nec.create(32, code);
                this.irSender.send(this.signalEncoder.encode(new PulseSpec(PulseUnit.Cycles, this.irFrame.frequency, this.irFrame.pulses)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the application reports an interstitial shown, this replaces that ad's listener and
     * keeps the screen open. The screen then closes from the listener on an ad error, or after
     * dismissal once reloadInterstitialAd has started a fresh load. With no ad shown, it closes at
     * once.
     */
    public void onBackPressed() {
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                public void onError(Ad ad, AdError adError) {
                    RemoteMatchActivity.this.finish();
                }

                public void onInterstitialDismissed(Ad ad) {
                    RemoteMatchActivity.this.reloadInterstitialAd();
                    RemoteMatchActivity.this.finish();
                }

                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is not ready or needs a restart, AppUtils.restart is called and no layout
        // or views are set up; only the last branch runs the setup methods.
        if (!AppUtils.isReady(this)) {
            AppUtils.restart(this);
        } else if (AppUtils.needsRestart()) {
            AppUtils.restart(this);
        } else {
            setContentView(R.layout.activity_remote_match);
            FirebaseAnalytics.getInstance(this);
            // setupHeader binds the more-apps views the ad code uses, bindViews binds what
            // setupTestScreen needs, and setupTestScreen then overwrites the header text set by
            // setupHeader.
            setupHeader();
            bindViews();
            setupTestScreen();
        }
    }

    /**
     * Releases the current banner and drops the static reference only if it still belongs to this
     * screen; the shared interstitial belongs to the application and is not touched.
     */
    protected void onDestroy() {
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts an interstitial load if the application has none ready, then shows or hides the
     * more-apps path depending on the network. The banner uses the placement id from resources at
     * 50 dp height.
     */
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        // Without a network, loadInterstitial is skipped and the button is hidden.
        if (AppUtils.isNetworkAvailable(this)) {
            loadInterstitial();
        } else {
            this.moreAppButton.setVisibility(View.GONE);
        }
        // A new banner is created and added on each resume, after the one before it is destroyed
        // and taken out. The field keeps the latest one, and onDestroy destroys that one.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).removeView(this.bannerAdView);
        }
        this.bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        ((FrameLayout) findViewById(R.id.fl_adplaceholder)).addView(this.bannerAdView);
        this.bannerAdView.loadAd();
    }
}
