package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.billing;

import android.content.Intent;

/** Receives the result of a purchase flow that AddTicketActivity forwards. */
public interface PurchaseResultHandler {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
