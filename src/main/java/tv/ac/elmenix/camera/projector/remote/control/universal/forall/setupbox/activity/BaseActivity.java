package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import androidx.appcompat.app.d_2;

/**
 * Common superclass for these activities; it adds no behaviour of its own.
 */
public class BaseActivity extends d_2 {

}
