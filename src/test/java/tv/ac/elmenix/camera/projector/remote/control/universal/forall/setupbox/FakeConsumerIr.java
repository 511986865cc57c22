package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox;

import android.content.Context;
import android.hardware.IConsumerIrService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowServiceManager;

/** Stands in for the system's consumer_ir binder service (Robolectric has no shadow for it). */
class FakeConsumerIr extends IConsumerIrService.Default {
  static final class Sent {
    final String pkg; final int frequency; final int[] pattern;
    Sent(String pkg, int frequency, int[] pattern) { this.pkg = pkg; this.frequency = frequency; this.pattern = pattern; }
  }
  final List<Sent> sent = new ArrayList<>();

  /** Registers a new fake; the registration outlives the test (ShadowServiceManager.reset keeps it). */
  static FakeConsumerIr install() {
    FakeConsumerIr fake = new FakeConsumerIr();
    ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, fake);
    return fake;
  }

  @Override public boolean hasIrEmitter() { return true; }
  @Override public void transmit(String pkg, int frequency, int[] pattern) { sent.add(new Sent(pkg, frequency, pattern)); }
  @Override public int[] getCarrierFrequencies() { return new int[] {30000, 60000}; }
}
