/*
 * Tests the splash screen, the home screen's promo grid, the hand-off to the policy screen and the
 * exit dialog flow under Robolectric. Each home test writes a temporary JSON file of data_mbcp
 * entries and puts its path in a system property before building SplashHomeActivity. It then idles
 * the main looper before looking at any view. The static ad lists on SplashHomeActivity are
 * cleared before each test, and the property is cleared both before and after, so one test's data
 * cannot feed the next. Started screens are read back from Robolectric's shadows of the activity
 * or the application, and dialogs through ShadowDialog.getLatestDialog.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.ExitActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainMenuActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.PolicyActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SplashHomeActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.Splash_screen;

/** Splash, home screen with its promo grid, policy, and the exit flow. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * System property that holds the path of the database file the app reads. When it is left
     * unset the read fails, which failedReadOnlyLogsAndKeepsTheProgressShowing relies on.
     */
    private static final String DB_PROPERTY = "firebase.database.file";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Store page of this very app. The tests expect an entry whose playurl equals it to be left
     * out of both the grid and the exit promo.
     */
    private final String ownStore = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

    @Before
    public void reset() {
        // allAds and filteredAds are static, so they outlive one activity and one test; without
        // clearing them an earlier file's entries would add to this test's item counts.
        SplashHomeActivity.filteredAds.clear();
        SplashHomeActivity.allAds.clear();
        System.clearProperty(DB_PROPERTY);
    }

    @After
    public void clearDatabase() {
        System.clearProperty(DB_PROPERTY);
    }

    /**
     * Builds one entry by plain concatenation with no escaping, so names and URLs must not contain
     * quotes. The name is reused as the image file name, so "Alpha" gives an imgurl ending in
     * Alpha.png.
     */
    private static String entry(String name, String playurl) {
        return "{\"name\":\"" + name + "\",\"imgurl\":\"http://127.0.0.1:9/" + name + ".png\",\"playurl\":\"" + playurl + "\"}";
    }

    /** Writes the database file with the given data_mbcp entries and points the stand-in at it. */
    private void database(String... entries) throws Exception {
        // Each call makes a new file, so tests never share one; deleteOnExit removes the files
        // only when the JVM ends.
        File file = File.createTempFile("home-db", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"data_mbcp\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
        // The property is set only after the file is fully written, so the app never sees a
        // half-written file.
        System.setProperty(DB_PROPERTY, file.getPath());
    }

    /** This app's own store entry first (so allAds and filteredAds indexes differ), Alpha, Beta. */
    private void threeEntries() throws Exception {
        // Worked case: with Own at index 0, Beta is allAds[2] but filteredAds[1]. A tap on grid
        // child 1 yields Beta's URL only if the position is looked up in filteredAds; looking it
        // up in allAds would give Alpha.
        database(entry("Own", ownStore), entry("Alpha", "https://example.com/alpha"), entry("Beta", "market://details?id=com.beta"));
    }

    private SplashHomeActivity home() {
        // setup() drives the activity through create, start and resume, so the screen is live when
        // it is returned.
        SplashHomeActivity home = Robolectric.buildActivity(SplashHomeActivity.class).setup().get();
        // Runs the tasks posted to the main looper, so the progress bar, layout visibility and
        // grid are in their settled state before the asserts.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call yields null unless another
        // screen was started; tests use this to check that a screen opened exactly once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        // Only explicit intents carry a component; an implicit intent would make this throw
        // instead of failing the assert.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void assertViews(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static Dialog exitDialog(SplashHomeActivity home) {
        // Back on home is expected to raise the exit dialog rather than close the screen. The
        // isShowing check guards against getLatestDialog returning an older dialog.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void splashLeftDuringItsDelayOpensHomeAtOnceOnReturn() {
        // The delay itself is LaunchTest's. The user leaves during the wait: nothing opens behind
        // their back, and home opens on return.
        ActivityController<Splash_screen> left = Robolectric.buildActivity(Splash_screen.class).setup();
        // Pausing and stopping stands for the user leaving the app while the splash is waiting.
        left.pause().stop();
        // Ten seconds of idle is well past the five-second delay that LaunchTest pins down, so a
        // navigation posted behind the user's back would show up here.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(next(left.get()));
        // No further idle follows the return, so home must be started during the resume calls
        // themselves.
        left.restart().start().resume();
        assertOpens(SplashHomeActivity.class, next(left.get()));
        assertTrue(left.get().isFinishing());
    }

    @Test
    public void splashInterstitialDismissedOpensHomeOnceWhicheverComesFirst() {
        // Each pass builds a fresh splash, so both orders of resume and dismissal are checked on
        // their own.
        for (boolean resumeFirst : new boolean[] {true, false}) {
            ActivityController<Splash_screen> splash = Robolectric.buildActivity(Splash_screen.class).setup();
            Ads.Loaded ad = Ads.Loaded.install();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(ad.loaded);
            // The ad covers the splash, then the user closes it.
            splash.pause().stop();
            if (resumeFirst) {
                splash.restart().start().resume();
                ad.listener.onInterstitialDismissed(ad);
            } else {
                ad.listener.onInterstitialDismissed(ad);
                splash.restart().start().resume();
            }
            assertOpens(SplashHomeActivity.class, next(splash.get()));
            // The null check proves the resume and the dismissal together start home only once,
            // whichever of them comes second.
            assertNull(next(splash.get()));
        }
    }

    @Test
    public void homeKeepsOneBannerOverReturns() {
        Ads.assertOneBannerAfterTwoReturns(Robolectric.buildActivity(SplashHomeActivity.class).setup());
    }

    @Test
    public void homeListsOtherPromosInThreeColumnsAndATapOpensItsPlayurl() throws Exception {
        threeEntries();
        SplashHomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutad).getVisibility());
        RecyclerView grid = home.findViewById(R.id.list_ads_app);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three entries with this app's own entry dropped leaves two items.
        assertEquals(2, grid.getAdapter().getItemCount());
        // A RecyclerView creates child views only when it is laid out; without the measure and
        // layout, getChildCount would be 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getChildCount());
        assertEquals("Alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_ad_name)).getText().toString());
        assertEquals("Beta", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_ad_name)).getText().toString());

        grid.getChildAt(1).performClick();
        // The grid's tap is read from the application's shadow, not the activity's, so the intent
        // is expected to be started through the application context.
        assertViews("market://details?id=com.beta", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedReadOnlyLogsAndKeepsTheProgressShowing() {
        // No property is set, so the read fails: exactly one log is expected under tag MMM, the
        // progress bar stays up, loutad stays hidden and the screen is not closed.
        SplashHomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loutad).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("MMM").size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void startOpensPolicyWhoseButtonOpensMainMenu() throws Exception {
        threeEntries();
        SplashHomeActivity home = home();
        home.findViewById(R.id.start).performClick();
        Intent toPolicy = next(home);
        assertOpens(PolicyActivity.class, toPolicy);

        // PolicyActivity is built from the intent home sent, so any extras reach it as they would
        // on a device.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, toPolicy).setup().get();
        policy.findViewById(R.id.btn_accept).performClick();
        assertOpens(MainMenuActivity.class, next(policy));
    }

    @Test
    public void backOpensExitDialogWhoseNoOnlyClosesIt() throws Exception {
        threeEntries();
        SplashHomeActivity home = home();
        Dialog dialog = exitDialog(home);
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        // The latest dialog is still the exit dialog, so No opened no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertNull(next(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void rateOpensStoreAppOrWebStoreWhenNoAppHandlesIt() throws Exception {
        threeEntries();
        SplashHomeActivity home = home();
        Dialog dialog = exitDialog(home);
        dialog.findViewById(R.id.btn_ratenow).performClick();
        // By default Robolectric does not check whether an intent can be resolved, so the
        // store-app intent counts as started.
        assertViews("market://details?id=" + app.getPackageName(), next(home));

        // No store app: only a browser handles the web link.
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // Only the browser is registered, and only for the web link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here startActivity throws ActivityNotFoundException for an intent that nothing
        // resolves, so the store-app intent fails and the app is expected to fall back to the web
        // link.
        shadowOf(app).checkActivities(true);
        dialog.findViewById(R.id.btn_ratenow).performClick();
        assertViews(web, next(home));
    }

    @Test
    public void yesShowsOnePromoWhoseDownloadOpensItAndCancelExits() throws Exception {
        threeEntries();
        SplashHomeActivity home = home();
        Dialog exit = exitDialog(home);
        exit.findViewById(R.id.btn_yes).performClick();
        assertFalse(exit.isShowing());

        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        String title = ((TextView) promo.findViewById(R.id.tv_app_name)).getText().toString();
        promo.findViewById(R.id.btn_download).performClick();
        Intent download = next(home);
        // The app picks the promo itself, so either remaining entry is accepted, but never this
        // app's own one.
        if (title.equals("Alpha")) {
            assertViews("https://example.com/alpha", download);
        } else {
            assertEquals("Beta", title);
            assertViews("market://details?id=com.beta", download);
        }

        promo.findViewById(R.id.btn_cancel).performClick();
        assertFalse(promo.isShowing());
        // Cancel both closes the promo and starts ExitActivity.
        assertOpens(ExitActivity.class, next(home));
    }

    @Test
    public void yesWithNoOtherPromoGoesStraightToExitWhichEndsTheApp() throws Exception {
        // Only this app's own entry is present, so no promo is left to show.
        database(entry("Own", ownStore));
        SplashHomeActivity home = home();
        Dialog exit = exitDialog(home);
        exit.findViewById(R.id.btn_yes).performClick();
        // The latest dialog is still the exit dialog, so no promo dialog was created.
        assertEquals(exit, ShadowDialog.getLatestDialog());
        Intent toExit = next(home);
        assertOpens(ExitActivity.class, toExit);

        // ExitActivity is expected to finish itself during setup.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, toExit).setup().get().isFinishing());
    }
}
