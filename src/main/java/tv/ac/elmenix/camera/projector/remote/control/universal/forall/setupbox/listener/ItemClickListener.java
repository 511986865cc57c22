/*
 * Callback for a row tap, given the row's view and adapter position.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
