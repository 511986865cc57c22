/*
 * Tests the main menu, the category grid in MainActivity, the brand list in SelectCompanyActivity,
 * and the entry check that sends deeper screens back to Splash_screen. Static fields on
 * Splash_screen, AppUtils and SelectCompanyActivity outlive any one activity, so they are reset
 * before each test. Screens are reached as a user reaches them: Start on the menu with storage
 * granted opens the grid, and a grid row opens the brand list. Each next screen is built from the
 * intent the previous one started, so the extras pass through unchanged. Permission prompts are
 * answered by feeding a result back into the menu, as the system's permission screen would.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.AddTicketActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainMenuActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemoteMatchActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SaveRemoteActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SelectCompanyActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.Splash_screen;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.AppUtils;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra.RemoteDataStore;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.model.RemoteModel;

/** The menu, the category grid, the brand list and the entry gate of the deeper screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Web store prefix that share texts must contain, followed by the package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void reset() {
        // A null key stands for a menu that never ran; menu() sets it, and the entry-gate tests
        // rely on it starting out null.
        Splash_screen.sharedKey = null;
        // Starts at -1 so the grid tap test can see it set to the tapped position.
        AppUtils.selectedPosition = -1;
        // Static on the brand list, so clearing it keeps a category from an earlier test from
        // leaking in.
        SelectCompanyActivity.deviceId = null;
        SelectCompanyActivity.imageName = null;
    }

    private MainMenuActivity menu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target before building, so a wrong screen fails on the class name rather than
        // on a later view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The categories, reached as a user does: menu, storage granted, Start. */
    private MainActivity categories() {
        MainMenuActivity m = menu();
        // Storage is granted after the menu's create but before Start, so the click opens the grid
        // straight away instead of asking.
        grantStorage();
        m.findViewById(R.id.splash_start).performClick();
        return open(MainActivity.class, next(m));
    }

    /** The brand list of the category at grid position pos. */
    private SelectCompanyActivity brands(int pos) {
        MainActivity main = categories();
        row(main.findViewById(R.id.remote_list), pos).performClick();
        return open(SelectCompanyActivity.class, next(main));
    }

    /**
     * The list has to be measured and laid out before findViewHolderForAdapterPosition can return
     * a holder; a row outside the 1080x1920 area would come back null and throw here.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> shown(Activity a) {
        RecyclerView rv = a.findViewById(R.id.remote_list);
        List<String> names = new ArrayList<>();
        // Lays the list out again for every row and reads tv_company_name, so all rows must fit
        // inside the laid-out area.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(rv, i).findViewById(R.id.tv_company_name)).getText().toString());
        }
        return names;
    }

    /** The menu asked for storage with this code and opened nothing else; the user answers. */
    private static void answer(MainMenuActivity m, int code, int result) {
        Intent request = next(m);
        // Activity.requestPermissions starts an intent with this action, which Robolectric records
        // like any started screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Null proves the request was the only thing started.
        assertNull(next(m));
        PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The result is passed back in the form the system's permission screen uses, so it reaches
        // the menu's permission callback with the given request code.
        shadowOf(m).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser; the real send intent is carried inside it as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private List<RemoteModel> stored() {
        // Reads the category list saved under remoteListKey, the same store the grid writes to.
        return new RemoteDataStore(app).getRemotes(AppUtils.remoteListKey);
    }

    // --- MainMenuActivity ---

    @Test
    public void menuLoadsTheNativeKeyAnewOnEachCreate() {
        menu();
        assertEquals("///", Splash_screen.sharedKey);
        // The value after a second create must match the one after the first.
        menu();
        assertEquals("///", Splash_screen.sharedKey);
    }

    @Test
    public void startAsksForStorageAsksAgainOnDenialAndOpensCategoriesOnGrant() {
        // Set to true first, so the final assert shows that the Start path clears it.
        AppUtils.openedFromSaved = true;
        MainMenuActivity m = menu();
        m.findViewById(R.id.splash_start).performClick();
        // A plain denial: the system would show the request again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(m, 1, PackageManager.PERMISSION_DENIED);
        answer(m, 1, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), next(m).getComponent().getClassName());
        assertFalse(AppUtils.openedFromSaved);
    }

    @Test
    public void denialWithDontAskAgainAsksNoMore() {
        MainMenuActivity m = menu();
        m.findViewById(R.id.splash_start).performClick();
        // The rationale flag is not set here, so the denial is treated as "don't ask again" and no
        // further request follows.
        answer(m, 1, PackageManager.PERMISSION_DENIED);
        assertNull(next(m));
    }

    @Test
    public void savedAsksWithItsOwnCodeSoTheGrantOpensSavedRemotes() {
        AppUtils.openedFromSaved = false;
        MainMenuActivity m = menu();
        m.findViewById(R.id.splash_rate).performClick();
        // Saved asks with code 2 rather than 1, so the grant leads to SaveRemoteActivity and not
        // to the grid.
        answer(m, 2, PackageManager.PERMISSION_GRANTED);
        assertEquals(SaveRemoteActivity.class.getName(), next(m).getComponent().getClassName());
        assertTrue(AppUtils.openedFromSaved);
    }

    @Test
    public void withStorageGrantedStartAndSavedOpenTheirScreensWithoutAsking() {
        MainMenuActivity m = menu();
        // Only READ is granted here, and neither button is expected to ask for anything.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        m.findViewById(R.id.splash_rate).performClick();
        open(SaveRemoteActivity.class, next(m));
        m.findViewById(R.id.splash_start).performClick();
        open(MainActivity.class, next(m));
        // Null means no permission request was made at any point.
        assertNull(shadowOf(m).getLastRequestedPermission());
    }

    @Test
    public void menuShareOffersTheStoreLinkAndRateOpensTheStorePage() {
        MainMenuActivity m = menu();
        m.findViewById(R.id.splash_free).performClick();
        Intent send = chosen(next(m));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + app.getPackageName()));

        m.findViewById(R.id.splash_more).performClick();
        Intent rate = next(m);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    // --- MainActivity ---

    @Test
    public void firstRunSeedsNineCategoriesInThreeColumnsWithOnlyFanAndWifiAvailable() {
        RecyclerView rv = categories().findViewById(R.id.remote_list);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(9, rv.getAdapter().getItemCount());
        // Row 6 is checked by its label to pin the seeded order.
        assertEquals("A/V Receiver", ((TextView) row(rv, 6).findViewById(R.id.tv_remote_name)).getText().toString());

        List<String> available = new ArrayList<>();
        for (RemoteModel r : stored()) {
            if (r.isAvailable()) available.add(r.getCode());
        }
        assertEquals(9, stored().size());
        // On a first run no zips exist, so only these two codes are marked available, in list
        // order.
        assertEquals(List.of("fan", "wifidevice"), available);
    }

    @Test
    public void laterRunRefreshesAvailabilityFromTheDownloadedZips() throws Exception {
        categories();
        ArrayList<RemoteModel> list = new RemoteDataStore(app).getRemotes(AppUtils.remoteListKey);
        // Index 2 is flagged available with no zip behind it, so the next run must turn it off
        // again.
        list.get(2).setAvailable(true); // stb marked available without its zip
        new RemoteDataStore(app).saveRemotes(AppUtils.remoteListKey, list);
        File dir = new File(app.getExternalFilesDir(null), "Remotes");
        // An empty file is enough, so availability follows the presence of the zip file, not its
        // contents. mkdirs returns false if the folder already exists, which would fail this
        // assert.
        assertTrue(dir.mkdirs() && new File(dir, "tv.zip").createNewFile());

        categories();
        List<RemoteModel> now = stored();
        assertEquals("tv", now.get(1).getCode());
        assertTrue(now.get(1).isAvailable());
        // The refresh clears the flag that step 788 set.
        assertEquals(false, now.get(2).isAvailable());
        assertEquals(false, now.get(0).isAvailable());
        // Index 7 keeps its flag without any zip in the folder.
        assertTrue(now.get(7).isAvailable());
    }

    @Test
    public void tappingACategoryOpensItsBrandsAndFinishesTheGrid() {
        MainActivity main = categories();
        // Row 4 is the camera category; its extras and the saved position follow from that row.
        row(main.findViewById(R.id.remote_list), 4).performClick();
        Intent i = next(main);
        assertEquals(SelectCompanyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("camera", i.getStringExtra("id"));
        assertEquals("ic_camera", i.getStringExtra("imagename"));
        assertEquals(4, AppUtils.selectedPosition);
        // The grid closes itself once it opens the brand list.
        assertTrue(main.isFinishing());
    }

    @Test
    public void gridKeepsOneBannerOverReturns() {
        MainMenuActivity m = menu();
        grantStorage();
        m.findViewById(R.id.splash_start).performClick();
        // The grid is built from the intent the menu started, so it opens with the same extras a
        // user's tap would give it.
        Ads.assertOneBannerAfterTwoReturns(Robolectric.buildActivity(MainActivity.class, next(m)).setup());
    }

    @Test
    public void gridShareOffersTheStoreLinkAndBackCloses() {
        MainActivity main = categories();
        // Tapping ivRemoveAds is expected to open the share chooser, just as the menu's share
        // button does.
        main.findViewById(R.id.ivRemoveAds).performClick();
        assertTrue(chosen(next(main)).getStringExtra(Intent.EXTRA_TEXT).contains(STORE + app.getPackageName()));
        main.findViewById(R.id.id_back).performClick();
        assertTrue(main.isFinishing());
    }

    // --- SelectCompanyActivity ---

    @Test
    public void brandListShowsTheHeaderAndTheSortedBrandsOfTheCategory() {
        // Position 1 is TV; the header is "Select " followed by the category type, and the brands
        // are sorted by name.
        SelectCompanyActivity s = brands(1);
        assertEquals("Select TV", ((TextView) s.findViewById(R.id.id_header)).getText().toString());
        assertEquals(List.of("LG", "Philips", "Samsung", "Sony"), shown(s));
    }

    @Test
    public void tappingABrandOpensTheMatchScreenWithItsCodeFile() throws Exception {
        SelectCompanyActivity s = brands(0);
        row(s.findViewById(R.id.remote_list), 0).performClick();
        Intent i = next(s);
        assertEquals(RemoteMatchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ac", i.getStringExtra("id"));
        assertEquals("ic_ac", i.getStringExtra("imagename"));
        assertEquals("Carrier", i.getStringExtra("name"));
        assertEquals("AC", i.getStringExtra("type"));
        // The filename extra must point to a code file that readCodeArray can read with at least
        // two codes under the "ac" key.
        assertTrue(AppUtils.readCodeArray(app, i.getStringExtra("filename"), "ac").length() >= 2);
    }

    @Test
    public void searchNarrowsIgnoringCaseDropsADisallowedCharAndClearRestores() {
        SelectCompanyActivity s = brands(1);
        EditText search = s.findViewById(R.id.ed_search);
        // "sO" matches only Sony once case is ignored.
        search.setText("sO");
        assertEquals(List.of("Sony"), shown(s));
        // An input filter is expected to reject the '@', so the text stays "sO".
        search.append("@");
        assertEquals("sO", search.getText().toString());
        s.findViewById(R.id.id_cross).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(List.of("LG", "Philips", "Samsung", "Sony"), shown(s));
    }

    @Test
    public void brandListBackReopensTheCategories() {
        SelectCompanyActivity s = brands(7);
        s.findViewById(R.id.id_back).performClick();
        assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    // --- the entry gate ---

    private void assertRestartedFromLauncher(Class<? extends Activity> type) {
        // Only create is run, because the screen is expected to leave during onCreate, before any
        // content is set.
        Activity a = Robolectric.buildActivity(type, new Intent(app, type).putExtra("id", "tv")).create().get();
        assertTrue(type.getSimpleName(), a.isFinishing());
        Intent i = next(a);
        assertEquals(Splash_screen.class.getName(), i.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking allows other flags to be set too, but both NEW_TASK and CLEAR_TASK must be
        // present, so the splash starts a fresh task.
        assertEquals(flags, i.getFlags() & flags);
        // An empty content view shows the screen left before inflating its layout.
        assertEquals(type.getSimpleName(), 0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void deepScreensRestartFromTheLauncherWhenTheMenuNeverRan() {
        // Storage is granted but the menu is never created, so sharedKey keeps the null set in
        // reset.
        grantStorage();
        for (Class<? extends Activity> type : List.of(MainActivity.class, SelectCompanyActivity.class,
                RemoteMatchActivity.class, SaveRemoteActivity.class, AddTicketActivity.class)) {
            assertRestartedFromLauncher(type);
        }
    }

    @Test
    public void deepScreensRestartFromTheLauncherWithoutStorage() {
        // Here the menu has run but no storage permission is granted.
        menu();
        for (Class<? extends Activity> type : List.of(MainActivity.class, SelectCompanyActivity.class,
                RemoteMatchActivity.class, SaveRemoteActivity.class)) {
            assertRestartedFromLauncher(type);
        }
    }
}
