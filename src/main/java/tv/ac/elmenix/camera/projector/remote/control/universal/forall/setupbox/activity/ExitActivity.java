package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * End of the exit flow: closes every screen of the app's task.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
