/*
 * Finds the activity that the manifest lists for the launcher and starts it with the same intent a
 * launcher would send. It then pins the splash delay: nothing is started after 4.9 seconds,
 * SplashHomeActivity is started by 5 seconds, and the splash is finishing. The short name of the
 * next screen is printed for a reader of the test output.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity.SplashHomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a launcher does and reports the screen that follows the splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityOpensHomeAfterItsDelay() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; this throws IndexOutOfBoundsException if the manifest declares no
        // launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

        // Splitting the idle into 4900 plus 100 ms bounds the delay to between 4.9 and 5.0
        // seconds: a shorter delay fails the null check, and a longer one fails the next assert.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // The greedy pattern removes everything up to the last dot, so
        // ".activity.SplashHomeActivity" prints as "SplashHomeActivity".
        System.out.println("Screen after the splash: " + next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
    }
}
