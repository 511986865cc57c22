/*
 * Callback for a row long press, given its view and adapter position.
 */
package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.listener;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
