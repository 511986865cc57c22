package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.Field;

import org.robolectric.android.controller.ActivityController;

/** Ad checks shared by the screens' tests, and ad situations the stand-in never reaches itself. */
final class Ads {

    /** An interstitial that is loaded until it is shown, and lets the test fire its listener. */
    static final class Loaded extends InterstitialAd {
        boolean loaded = true;
        InterstitialAdListener listener;

        private Loaded(Context context) {
            super(context, "test");
        }

        /** Puts a loaded interstitial in the app's shared place. */
        static Loaded install() {
            Loaded ad = new Loaded(MainApplication.getInstance());
            MainApplication.getInstance().interstitialAd = ad;
            return ad;
        }

        @Override
        public void setAdListener(InterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public boolean show() {
            loaded = false;
            return true;
        }
    }

    /** The listener a screen set on the ad that the app itself loaded. */
    static InterstitialAdListener listenerOf(InterstitialAd ad) throws Exception {
        Field listener = InterstitialAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (InterstitialAdListener) listener.get(ad);
    }

    /** After two returns to the screen, its placeholder holds one banner. */
    static void assertOneBannerAfterTwoReturns(ActivityController<? extends Activity> screen) {
        screen.pause().resume().pause().resume();
        ViewGroup placeholder = screen.get().findViewById(R.id.fl_adplaceholder);
        assertEquals(screen.get().getClass().getSimpleName(), 1, placeholder.getChildCount());
    }

    private Ads() {
    }
}
