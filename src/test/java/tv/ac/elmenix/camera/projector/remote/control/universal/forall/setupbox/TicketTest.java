/*
 * Reaches AddTicketActivity the way a user does, menu then saved list then the saved TV remote's
 * txt_notworking view, and checks the form's subject chooser, input filtering, submit behaviour
 * and remove-ads icon. setUp puts one objects@ file in Favourites so the list always has a row at
 * position 0 to open. openTicket returns a controller that is not yet created, so each test picks
 * between create only and full setup. Billing tests register a bound service, idle the main looper
 * and then read the is_ads_removed preference.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.AddTicketActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainMenuActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemoteTVActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SaveRemoteActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.Splash_screen;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.billing.BillingIntentProvider;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.PrefUtils;

/** The ticket form, reached from a saved remote's "not working?". */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Cleared before each test because a static value would otherwise carry over from earlier
        // tests in the run.
        Splash_screen.sharedKey = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File favourites = new File(app.getFilesDir(), "Favourites");
        favourites.mkdirs();
        // One file with the objects word, so row 0 is the TV remote and openTicket can build
        // RemoteTVActivity directly.
        new File(favourites, "objects@Sony@1").createNewFile();
    }

    /** Menu, "Saved", the saved TV remote, "not working?". */
    private ActivityController<AddTicketActivity> openTicket() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_rate).performClick();
        SaveRemoteActivity saved = Robolectric.buildActivity(SaveRemoteActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rv = saved.findViewById(R.id.listSavedRemote);
        // Fixed measure and layout so the list binds a holder for position 0 before it is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        RemoteTVActivity tv = Robolectric.buildActivity(RemoteTVActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        tv.findViewById(R.id.txt_notworking).performClick();
        Intent ticket = shadowOf(tv).getNextStartedActivity();
        // Not yet created, so a caller can stop after create and see state that later lifecycle
        // steps change.
        return Robolectric.buildActivity(AddTicketActivity.class, ticket);
    }

    /** Types text one key at a time, as the keyboard enters it. */
    private static String typed(AddTicketActivity a, int id, String text) {
        // Appending one character at a time runs the input filters once per keystroke, as typing
        // does, rather than once on the whole string; clearing first keeps earlier calls from
        // carrying over.
        EditText field = a.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    @Test
    public void subjectChooserPutsTheChoiceInTheSubjectAndKeepsItChecked() {
        AddTicketActivity a = openTicket().setup().get();
        TextView subject = a.findViewById(R.id.id_subject);
        subject.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Nine subjects; choosing position 3 writes Camera Remote into the field and closes the
        // chooser.
        assertEquals(9, shadowOf(chooser).getItems().length);
        shadowOf(chooser).clickOnItem(3);
        assertEquals("Camera Remote", subject.getText().toString());
        assertFalse(chooser.isShowing());

        subject.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening shows the earlier choice still checked, so the chosen position is kept between
        // openings.
        assertEquals(3, again.getListView().getCheckedItemPosition());
        shadowOf(again).clickOnItem(8);
        assertEquals("Wifi Device Remote", subject.getText().toString());
    }

    @Test
    public void brandAndModelDropBlockedCharactersAndStopAt25AndMobileTakesDigitsOnly() {
        AddTicketActivity a = openTicket().setup().get();
        // A space is dropped, so two words join, and a lone @ leaves the field empty.
        assertEquals("SonyBravia", typed(a, R.id.id_brand_name, "Sony Bravia"));
        assertEquals("", typed(a, R.id.id_brand_name, "@"));
        assertEquals("KD55X80J", typed(a, R.id.id_model_name, "KD-55X80J!"));
        // A 30-character input keeps only its first 25 characters, the same for model and brand.
        assertEquals("abcdefghijklmnopqrstuvwxy", typed(a, R.id.id_model_name, "abcdefghijklmnopqrstuvwxyz0123"));
        assertEquals("abcdefghijklmnopqrstuvwxy", typed(a, R.id.id_brand_name, "abcdefghijklmnopqrstuvwxyz0123"));
        assertEquals("98765", typed(a, R.id.id_mobile, "98765"));
        // Mobile keeps digits only: dashes, spaces and letters in 98-76 54a3 are dropped, leaving
        // 9876543.
        assertEquals("9876543", typed(a, R.id.id_mobile, "98-76 54a3"));
        assertEquals("", typed(a, R.id.id_mobile, "+"));
    }

    @Test
    public void submitWithNetworkSaysSubmittedAndCloses() {
        AddTicketActivity a = openTicket().setup().get();
        a.findViewById(R.id.submit_ticket).performClick();
        assertEquals("Submit Ticket Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitWithoutNetworkStaysOpen() {
        AddTicketActivity a = openTicket().setup().get();
        // With no active network, submit shows no toast and the form stays open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.submit_ticket).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void removeAdsIconShakesWhileAdsAreOnAndHidesOnceRemoved() {
        // The shake is short: it is seen as the screen is created.
        View icon = openTicket().create().get().findViewById(R.id.ivRemoveAds);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getAnimation());
        // Lets the billing connection and its reply run before the preference is read.
        ShadowLooper.idleMainLooper();
        // The billing stand-in bound on start answers nothing bought: ads stay on.
        assertFalse(PrefUtils.getBoolean(app, "is_ads_removed", false));

        // With the preference already set, a fresh form makes the icon INVISIBLE, keeping its
        // space, and starts no animation.
        PrefUtils.putBoolean(app, "is_ads_removed", true);
        View hidden = openTicket().create().get().findViewById(R.id.ivRemoveAds);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertNull(hidden.getAnimation());
    }

    /** A store that has the remove-ads item bought. */
    static class BoughtStore extends IInAppBillingService.Stub {
        /**
         * Holds version, package and type of the last getPurchases call, space-separated, for the
         * test to compare.
         */
        String asked;

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            asked = apiVersion + " " + packageName + " " + type;
            Bundle owned = new Bundle();
            owned.putInt("RESPONSE_CODE", 0);
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList("remove_ads")));
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList("{\"productId\":\"remove_ads\"}")));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature")));
            return owned;
        }
    }

    @Test
    public void boundStoreWithThePurchaseRemovesAds() {
        BoughtStore store = new BoughtStore();
        // Binding the app's billing service intent now connects to store under a fixed component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingIntentProvider.getServiceIntent(),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        openTicket().setup();
        // Runs the connection callback and the purchase query on the main looper before the
        // checks.
        ShadowLooper.idleMainLooper();

        // The form asked for in-app purchases at API version 3 for this package.
        assertEquals("3 " + app.getPackageName() + " inapp", store.asked);
        assertTrue(PrefUtils.getBoolean(app, "is_ads_removed", false));
    }
}
