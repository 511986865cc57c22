/*
 * Inflates the policy layout and wires its accept button to the menu screen; nothing here records
 * that the policy was accepted.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.R;

/**
 * Shows the privacy policy; its button goes on to the main menu.
 */
public class PolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PolicyActivity is not finished, so Back from the menu returns here, and repeated
                // taps start further menu instances.
                startActivity(new Intent(PolicyActivity.this, MainMenuActivity.class));
            }
        });
    }
}
