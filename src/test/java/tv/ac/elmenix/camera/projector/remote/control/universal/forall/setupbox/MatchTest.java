package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.MainMenuActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemoteMatchActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemotePairedActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.RemoteTVActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SelectCompanyActivity;
import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.Splash_screen;

/** Matching a brand's remote on RemoteMatchActivity and sending its power code by IR. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    // Expected patterns, worked out by hand from the protocol definitions (see each use).
    static final String LG_TV_NEC = "00100000110111110001000011101111"; // 0x20DF10EF, MSB first
    static final String LG_AC_OFF = "1000100011000000000001010001";     // 0x88C0051, 28 bits

    Application app;
    FakeConsumerIr ir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ir = FakeConsumerIr.install();
        Splash_screen.sharedKey = "key";
    }

    @After
    public void tearDown() {
        Splash_screen.sharedKey = null;
    }

    @Test
    public void brandTapTestsRemotesAndSavesTheOneThatWorks() {
        Splash_screen.sharedKey = null; // the menu loads it
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        row(main.findViewById(R.id.remote_list), 1).performClick(); // "TV"
        Activity company = Robolectric.buildActivity(SelectCompanyActivity.class, next(SelectCompanyActivity.class)).setup().get();
        View lg = row(company.findViewById(R.id.remote_list), 0);
        assertEquals("LG", ((TextView) lg.findViewById(R.id.tv_company_name)).getText().toString());
        lg.performClick();
        RemoteMatchActivity match = Robolectric.buildActivity(RemoteMatchActivity.class, next(RemoteMatchActivity.class)).setup().get();

        assertEquals("Test TV Remote (01/03)", text(match, R.id.testbutton));
        press(match);
        assertEquals(1, ir.sent.size());
        assertEquals(38000, ir.sent.get(0).frequency);
        assertArrayEquals(nec(), ir.sent.get(0).pattern);
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, match.findViewById(R.id.layout_dailog).getVisibility());
        assertEquals("LG Remote 01 is working for your TV ?", text(match, R.id.txt_dialog));

        match.findViewById(R.id.layout_dailog_no).performClick();
        assertEquals("Test TV Remote (02/03)", text(match, R.id.testbutton));
        assertEquals(View.GONE, match.findViewById(R.id.layout_dailog).getVisibility());
        press(match);
        assertEquals(2, ir.sent.size());
        assertEquals("LG Remote 02 is working for your TV ?", text(match, R.id.txt_dialog));

        match.findViewById(R.id.layout_dailog_yes).performClick();
        Activity paired = Robolectric.buildActivity(RemotePairedActivity.class, next(RemotePairedActivity.class)).create().get();
        assertTrue(new File(app.getFilesDir(), "Favourites/objects@LG@1").isFile());
        Intent remote = next(RemoteTVActivity.class);
        assertEquals("objects@LG@1", remote.getStringExtra("file"));
        assertEquals("LG", remote.getStringExtra("name"));
        assertTrue(paired.isFinishing());
    }

    @Test
    public void matchScreenKeepsOneBannerOverReturns() {
        Ads.assertOneBannerAfterTwoReturns(screen("tv", "TV", "LG"));
    }

    @Test
    public void eachCodeFormSendsItsProtocolPattern() {
        // tv/lg: [0] nec 0x20DF10EF, [1] the same as Pronto hex, [2] the same as a 38 kHz cycle list.
        // tv/philips: [0] rc5 12, [1] rc6 12. ac/lg: [0] AC cycle list, [1] AC raw microseconds.
        sendAll(open("tv", "TV", "LG"), 3);
        sendAll(open("tv", "TV", "Philips"), 2);
        sendAll(open("ac", "AC", "LG"), 2);
        assertEquals(7, ir.sent.size());

        // NEC at 38 kHz: 9000/4500 leader (342/171 cycles, exact), bit = 562.5 mark + 562.5 or
        // 1687.5 space: 21 cycles -> 553 us, 64 cycles -> 1684 us; stop mark 553.
        assertSent(0, 38000, nec());
        // Pronto word 0x006D = 109 periods of 0.241246 us -> 38029 Hz; cycles 0x156=342, 0xAB=171,
        // 0x15=21, 0x40=64, 0x5EF=1519 at 38029 Hz -> 8993, 4497, 552, 1683, 39943 us.
        assertSent(1, 38029, pulseDistance(new int[] {8993, 4497}, 552, 552, 1683, LG_TV_NEC, 552, 39943));
        assertSent(2, 38000, nec());
        // RC5 at 36 kHz, address 0 command 12: bits 11 0 00000 001100, half-bit 889 us (32 cycles),
        // 1 = space+mark, 0 = mark+space, the leading space dropped, equal halves merged.
        assertSent(3, 36000, new int[] {889, 889, 1778, 889, 889, 889, 889, 889, 889, 889, 889, 889,
                889, 889, 889, 889, 889, 1778, 889, 889, 1778, 889, 889});
        // RC6 mode 0 at 36 kHz, t = 444 us (16 cycles): 6t mark, 2t space, start 1 (mark+space),
        // mode 000, trailer 0 at 2t, address 0x00, command 0x0C; 0 = space+mark.
        int[] rc6 = new int[41];
        java.util.Arrays.fill(rc6, 444);
        for (int i : new int[] {1, 3, 9, 10, 34, 37}) rc6[i] = 889;
        rc6[0] = 2667;
        assertSent(4, 36000, rc6);
        // LG AC off 0x88C0051 as cycles at 38 kHz: 304 -> 8000, 152 -> 4000, 21 -> 553, 61 -> 1605.
        assertSent(5, 38000, pulseDistance(new int[] {8000, 4000}, 553, 553, 1605, LG_AC_OFF, 553));
        // The same code as raw microseconds: sent unchanged at 40 kHz.
        assertSent(6, 40000, pulseDistance(new int[] {8000, 4000}, 560, 560, 1600, LG_AC_OFF, 560));
    }

    @Test
    public void arrowsStepAndGreyAtTheEndsAndNoAfterTheLastStartsOver() {
        RemoteMatchActivity match = open("tv", "TV", "LG");
        View left = match.findViewById(R.id.id_leftArrow);
        View right = match.findViewById(R.id.id_rightArrow);
        assertEnabled(left, false);
        assertEnabled(right, true);
        right.performClick();
        assertEquals("Test TV Remote (02/03)", text(match, R.id.testbutton));
        assertEnabled(left, true);
        right.performClick();
        assertEquals("Test TV Remote (03/03)", text(match, R.id.testbutton));
        assertEnabled(right, false);
        right.performClick();
        assertEquals("Test TV Remote (03/03)", text(match, R.id.testbutton));
        left.performClick();
        left.performClick();
        assertEquals("Test TV Remote (01/03)", text(match, R.id.testbutton));
        assertEnabled(left, false);
        right.performClick();
        right.performClick();

        press(match); // remote 3, the last
        assertEquals("LG Remote 03 is working for your TV ?", text(match, R.id.txt_dialog));
        press(match); // the dialog is up: ignored
        right.performClick();
        left.performClick();
        assertEquals(1, ir.sent.size());
        assertEquals(38000, ir.sent.get(0).frequency); // [2], the cycle list
        assertEquals("Test TV Remote (03/03)", text(match, R.id.testbutton));

        match.findViewById(R.id.layout_dailog_no).performClick();
        assertEquals("Set device proper to sensor", ShadowToast.getTextOfLatestToast());
        assertEquals("Test TV Remote (01/03)", text(match, R.id.testbutton));
        assertEnabled(left, false);
        assertEnabled(right, true);
        press(match);
        assertArrayEquals(nec(), ir.sent.get(1).pattern); // [0] again
        assertEquals("LG Remote 01 is working for your TV ?", text(match, R.id.txt_dialog));
    }

    @Test
    public void brandWithoutCodeFileShowsNoRemotesAndSurvivesAPress() {
        RemoteMatchActivity match = open("tv", "TV", "Acme");
        assertEquals("Test TV Remote (01/00)", text(match, R.id.testbutton));
        assertEnabled(match.findViewById(R.id.id_rightArrow), false);
        assertEnabled(match.findViewById(R.id.id_leftArrow), false);
        press(match);
        assertEquals(0, ir.sent.size());
        assertFalse(match.isFinishing());
    }

    // ---- helpers

    /** The match screen as CompanyListAdapter opens it for a brand of a category. */
    RemoteMatchActivity open(String id, String type, String brand) {
        return screen(id, type, brand).get();
    }

    ActivityController<RemoteMatchActivity> screen(String id, String type, String brand) {
        Intent intent = new Intent(app, RemoteMatchActivity.class).putExtra("id", id).putExtra("imagename", "ic_" + id)
                .putExtra("name", brand).putExtra("type", type).putExtra("filename", brand.toLowerCase() + ".json");
        return Robolectric.buildActivity(RemoteMatchActivity.class, intent).setup();
    }

    /** Tests every remote of the screen in turn, answering "No" to each. */
    static void sendAll(Activity match, int remotes) {
        for (int i = 0; i < remotes; i++) {
            press(match);
            match.findViewById(R.id.layout_dailog_no).performClick();
        }
    }

    static void press(Activity match) {
        match.findViewById(R.id.id_test_power).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * A list row as laid out on screen: the list is measured and laid out here at a fixed size
     * before the row is looked up.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertEnabled(View arrow, boolean enabled) {
        assertEquals(enabled ? 1.0f : 0.5f, arrow.getAlpha(), 0f);
        assertEquals(enabled, arrow.isClickable());
    }

    void assertSent(int i, int frequency, int[] pattern) {
        assertEquals("send " + i, frequency, ir.sent.get(i).frequency);
        assertArrayEquals("send " + i, pattern, ir.sent.get(i).pattern);
    }

    static int[] nec() {
        return pulseDistance(new int[] {9000, 4500}, 553, 553, 1684, LG_TV_NEC, 553);
    }

    /** Leader, then per bit a mark and the space for 0 or 1, then the trailing values. */
    static int[] pulseDistance(int[] leader, int mark, int zero, int one, String bits, int... tail) {
        int[] out = new int[leader.length + 2 * bits.length() + tail.length];
        System.arraycopy(leader, 0, out, 0, leader.length);
        for (int i = 0; i < bits.length(); i++) {
            out[leader.length + 2 * i] = mark;
            out[leader.length + 2 * i + 1] = bits.charAt(i) == '1' ? one : zero;
        }
        System.arraycopy(tail, 0, out, out.length - tail.length, tail.length);
        return out;
    }
}
