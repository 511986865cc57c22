/*
 * Drives the saved-remotes screen through Robolectric the way a user reaches it, from
 * MainMenuActivity's splash_rate view, and checks its list against empty files created in the
 * app's Favourites folder. Each file name has three @-separated parts (category word, brand,
 * index), and CATEGORIES maps the word to the screen a row opens and the icon it shows. Tests seed
 * the folder with save before opening the screen, then lay the RecyclerView out by hand so row
 * holders exist. Later tests follow a row into its remote screen and on to AddTicketActivity,
 * checking key vibration, banners, ad reloading and back handling.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.*;

/** The saved-remotes list (files/Favourites/) and the remote screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SavedRemotesTest {

    /** File word, category, screen, icon: as the app names saved remotes. */
    private static final Object[][] CATEGORIES = {
            {"objects", "tv", RemoteTVActivity.class, R.drawable.ic_tv},
            {"sounds", "stb", RemoteSTBActivity.class, R.drawable.ic_set_top_box},
            {"fonts", "ac", RemoteACActivity.class, R.drawable.ic_ac},
            {"controls", "camera", RemoteCAMERActivity.class, R.drawable.ic_camera},
            {"animations", "av", RemoteAVActivity.class, R.drawable.ic_speaker},
            {"proj", "project", RemotePROJActivity.class, R.drawable.ic_projector},
            {"customs", "dvd", RemoteDVDActivity.class, R.drawable.iv_dvd}};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same folder the screen lists; tests create files in it and check them directly to see what
     * the screen deleted.
     */
    private final File favourites = new File(app.getFilesDir(), "Favourites");

    @Before
    public void setUp() {
        // A static field keeps its value between tests in the same run, so it is cleared before
        // each test to stop one test's value leaking into the next.
        Splash_screen.sharedKey = null;
        // Granted before any screen is built, so every test runs as if storage access had already
        // been allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates empty files whose names carry all the data; createNewFile returns false when the
     * name already exists, so a duplicate name fails the test.
     */
    private void save(String... names) throws Exception {
        favourites.mkdirs();
        for (String name : names) {
            assertTrue(new File(favourites, name).createNewFile());
        }
    }

    /** Menu, then "Saved", as a user opens the list. */
    private SaveRemoteActivity openSaved() {
        return savedScreen().get();
    }

    /**
     * Starts the menu, clicks splash_rate and builds SaveRemoteActivity from whatever intent that
     * click started, so the list opens with the extras the menu itself sets; the controller is
     * returned so a caller can drive later lifecycle steps.
     */
    private ActivityController<SaveRemoteActivity> savedScreen() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_rate).performClick();
        Intent saved = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(SaveRemoteActivity.class, saved).setup();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 each time it is fetched, so
     * RecyclerView has bound holders for the positions that fit in that size.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.listSavedRemote);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(Activity a, int i) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, which
        // ends the test with a NullPointerException here.
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The folder's names in the order the list shows them: listFiles reversed. */
    private List<String> shownOrder() {
        List<String> names = new ArrayList<>();
        for (File f : favourites.listFiles()) {
            // Inserting at index 0 reverses the listFiles order: a, b, c from listFiles becomes c,
            // b, a. listFiles does not sort, so tests compare rows against this rather than
            // against the order they saved in.
            names.add(0, f.getName());
        }
        return names;
    }

    private static Object[] category(String fileName) {
        for (Object[] c : CATEGORIES) {
            // The trailing @ means only a whole leading word matches; a name whose word is not in
            // CATEGORIES throws an AssertionError carrying that file name.
            if (fileName.startsWith(c[0] + "@")) {
                return c;
            }
        }
        throw new AssertionError(fileName);
    }

    private static void assertEmptyState(Activity a, boolean empty) {
        assertEquals(empty ? View.VISIBLE : View.GONE, a.findViewById(R.id.no_remote).getVisibility());
        assertEquals(empty ? View.GONE : View.VISIBLE, a.findViewById(R.id.yes_remote).getVisibility());
        View del = a.findViewById(R.id.del);
        // Alpha is compared with zero tolerance, so only exactly 0.5 when empty or 1 otherwise
        // passes.
        assertEquals(empty ? 0.5f : 1f, del.getAlpha(), 0f);
        assertEquals(!empty, del.isEnabled());
    }

    @Test
    public void withNothingSavedTheEmptyStateShowsAndDeleteIsGreyed() {
        SaveRemoteActivity a = openSaved();
        assertEmptyState(a, true);
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    @Test
    public void savedFilesAreListedWithNameAndIndexInReversedFolderOrder() throws Exception {
        save("objects@Sony@3", "fonts@LG@0", "customs@Philips@12");
        SaveRemoteActivity a = openSaved();
        assertEmptyState(a, false);
        List<String> order = shownOrder();
        assertEquals(3, list(a).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // split gives word, brand, index; a file named word@B@0 must show B as the name and 0
            // as the index on its row.
            String[] parts = order.get(i).split("@");
            assertEquals(parts[1], text(row(a, i), R.id.tv_saved_name));
            assertEquals(parts[2], text(row(a, i), R.id.tv_saved_index));
        }
    }

    @Test
    public void tapOnEachSavedCategoryOpensItsScreenWithItsIcon() throws Exception {
        for (Object[] c : CATEGORIES) {
            // Every category gets one file with the same brand and index, so rows differ only by
            // category and each shown name is mapped back through category().
            save(c[0] + "@Brand@1");
        }
        SaveRemoteActivity a = openSaved();
        List<String> order = shownOrder();
        for (int i = 0; i < CATEGORIES.length; i++) {
            Object[] c = category(order.get(i));
            ImageView icon = row(a, i).findViewById(R.id.iv_saved_icon);
            // getCreatedFromResId reports which drawable resource the icon was built from; the
            // category word is the failure message.
            assertEquals(c[0].toString(), (int) c[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            row(a, i).performClick();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), opened.getComponent().getClassName());
            // The extras carry the category as tofrom and the index as a string, not an int.
            assertEquals(c[1], opened.getStringExtra("tofrom"));
            assertEquals("1", opened.getStringExtra("index"));
            assertEquals("Brand", opened.getStringExtra("name"));
        }
    }

    @Test
    public void longPressAsksAndDeletesThatOneRemote() throws Exception {
        save("objects@Sony@1", "fonts@LG@2");
        SaveRemoteActivity a = openSaved();
        List<String> order = shownOrder();

        // Long press on the first shown row; this dialog is the androidx AlertDialog, so it is
        // fetched through ShadowDialog rather than ShadowAlertDialog.
        row(a, 0).performLongClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs main-thread work posted by the click before the folder and list are checked.
        ShadowLooper.idleMainLooper();

        // Only the pressed row's file goes; the other survives and moves up to position 0.
        assertFalse(new File(favourites, order.get(0)).exists());
        assertTrue(new File(favourites, order.get(1)).exists());
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals(order.get(1).split("@")[1], text(row(a, 0), R.id.tv_saved_name));
        assertEmptyState(a, false);

        // Deleting the last remaining row switches the screen to its empty state.
        row(a, 0).performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, favourites.list().length);
        assertEmptyState(a, true);
    }

    @Test
    public void deleteButtonAsksAndDeletesAllRemotes() throws Exception {
        save("objects@Sony@1", "sounds@Grundig@4", "proj@Epson@2");
        SaveRemoteActivity a = openSaved();
        // Any AsyncTask the screen starts then runs inline on the calling thread, so delete-all
        // finishes within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        a.findViewById(R.id.del).performClick();
        // Unlike the long-press prompt, this is a platform AlertDialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to delete all remotes ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-thread work left after the task run before folder, list, empty state and toast
        // are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(0, favourites.list().length);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEmptyState(a, true);
        assertEquals("All Remote Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backPastTheAdReloadsItButAFailedLoadIsNotRetriedOnceTheListCloses() throws Exception {
        SaveRemoteActivity a = openSaved();
        Ads.Loaded shown = Ads.Loaded.install();
        // With an ad in place, back does not finish the screen by itself; it finishes only after
        // the test reports the ad dismissed.
        a.onBackPressed();
        shown.listener.onInterstitialDismissed(shown);
        assertTrue(a.isFinishing());
        InterstitialAd reloading = MainApplication.getInstance().interstitialAd;
        // Dismissal makes the app create a new interstitial, a different object from the one
        // shown.
        assertNotSame(shown, reloading);

        // A load error on that new ad after the list has closed leaves the same object in place,
        // so no further ad replaced it.
        Ads.listenerOf(reloading).onError(reloading, null);
        assertSame(reloading, MainApplication.getInstance().interstitialAd);
    }

    @Test
    public void listAndEveryRemoteScreenKeepOneBannerOverReturns() throws Exception {
        for (Object[] c : CATEGORIES) {
            save(c[0] + "@Brand@1");
        }
        ActivityController<SaveRemoteActivity> saved = savedScreen();
        for (int i = 0; i < CATEGORIES.length; i++) {
            row(saved.get(), i).performClick();
            Intent opened = shadowOf(saved.get()).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
            Ads.assertOneBannerAfterTwoReturns(Robolectric.buildActivity(screen, opened).setup());
        }
        // The list itself is checked last, through the controller kept from savedScreen.
        Ads.assertOneBannerAfterTwoReturns(saved);
    }

    @Test
    public void addRemoteOpensTheCategoryChooser() {
        SaveRemoteActivity a = openSaved();
        a.findViewById(R.id.layout_add_remote).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that collects every leaf Button or ImageView currently shown; ViewGroups
     * are never added, so an ImageButton is found but a clickable layout is not.
     */
    private static void collectKeys(View v, List<View> keys) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectKeys(((ViewGroup) v).getChildAt(i), keys);
            }
        } else if ((v instanceof Button || v instanceof ImageView) && v.isShown()) {
            keys.add(v);
        }
    }

    @Test
    public void everyRemoteScreenVibratesOnEachKeyOpensTheTicketAndClosesOnBack() throws Exception {
        for (Object[] c : CATEGORIES) {
            save(c[0] + "@Brand@1");
        }
        SaveRemoteActivity saved = openSaved();
        ShadowLooper looper = shadowOf(app.getMainLooper());
        for (int i = 0; i < CATEGORIES.length; i++) {
            row(saved, i).performClick();
            Intent opened = shadowOf(saved).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
            Activity remote = Robolectric.buildActivity(screen, opened).setup().get();
            org.robolectric.shadows.ShadowVibrator vibrator = shadowOf(remote.getSystemService(Vibrator.class));

            List<View> keys = new ArrayList<>();
            collectKeys(remote.getWindow().getDecorView(), keys);
            assertFalse(screen.getSimpleName(), keys.isEmpty());
            for (View key : keys) {
                // Waiting 200 ms before each key lets the previous 100 ms vibration end, so
                // isVibrating is false before the press and true only because of it.
                looper.idleFor(Duration.ofMillis(200));
                assertFalse(vibrator.isVibrating());
                key.performClick();
                assertTrue(screen.getSimpleName(), vibrator.isVibrating());
                assertEquals(100, vibrator.getMilliseconds());
            }

            // txt_notworking must open AddTicketActivity, and back must finish the remote screen.
            remote.findViewById(R.id.txt_notworking).performClick();
            assertEquals(AddTicketActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
            remote.onBackPressed();
            assertTrue(screen.getSimpleName(), remote.isFinishing());
        }
    }

    @Test
    public void cameraScreenShowsCameraKeyForCameraAndPowerKeyForOtherDevices() throws Exception {
        save("controls@Canon@1");
        SaveRemoteActivity saved = openSaved();
        row(saved, 0).performClick();
        // Built from the intent the row started, so the screen receives tofrom camera, which
        // CATEGORIES gives the controls word.
        Activity camera = Robolectric.buildActivity(RemoteCAMERActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_btn).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.power_btn).getVisibility());

        // A fan is not saved: the paired screen opens the camera screen for it with "tofrom" = "fan".
        Intent paired = new Intent(app, RemotePairedActivity.class)
                .putExtra("id", "fan").putExtra("name", "Havells").putExtra("index", 0);
        // The paired screen starts RemoteCAMERActivity itself; its index extra is an int here,
        // unlike the string a saved row sends.
        Activity pairedScreen = Robolectric.buildActivity(RemotePairedActivity.class, paired).setup().get();
        Activity fan = Robolectric.buildActivity(RemoteCAMERActivity.class, shadowOf(pairedScreen).getNextStartedActivity()).setup().get();
        // For a fan the camera key is hidden and the power key shown, the reverse of the camera
        // case.
        assertEquals(View.GONE, fan.findViewById(R.id.camera_btn).getVisibility());
        assertEquals(View.VISIBLE, fan.findViewById(R.id.power_btn).getVisibility());
    }
}
