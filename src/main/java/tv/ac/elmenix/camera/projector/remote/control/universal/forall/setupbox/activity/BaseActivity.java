/*
 * Empty AppCompatActivity subclass that SplashHomeActivity extends as its base screen.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
