package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.billing;

import android.content.Intent;

/** The intent that binds the Play Store's in-app billing service. */
public class BillingIntentProvider {

    public static Intent getServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }
}
