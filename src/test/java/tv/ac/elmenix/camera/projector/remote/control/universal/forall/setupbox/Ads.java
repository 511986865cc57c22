package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.robolectric.android.controller.ActivityController;

/** Ad checks shared by the screens' tests. */
final class Ads {

    /** After two returns to the screen, its placeholder holds one banner. */
    static void assertOneBannerAfterTwoReturns(ActivityController<? extends Activity> screen) {
        screen.pause().resume().pause().resume();
        ViewGroup placeholder = screen.get().findViewById(R.id.fl_adplaceholder);
        assertEquals(screen.get().getClass().getSimpleName(), 1, placeholder.getChildCount());
    }

    private Ads() {
    }
}
