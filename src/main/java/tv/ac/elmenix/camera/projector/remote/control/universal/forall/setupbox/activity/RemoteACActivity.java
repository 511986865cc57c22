package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;

/**
 * Remote screen for air conditioners: the TV screen's behaviour (keys vibrate, "not working?" opens the
 * ticket form, banner and shared interstitial) with its own keys.
 */
public class RemoteACActivity extends RemoteTVActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_acremote;
    }
}
