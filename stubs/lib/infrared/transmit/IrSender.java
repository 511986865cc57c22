// Stand-in for the IR emitter library's sender (lib.infrared.transmit.IrSender), written for this
// app from what RemoteMatchActivity needs. It works over android.hardware.ConsumerIrManager.
package lib.infrared.transmit;

import android.app.Application;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import lib.infrared.transmit.model.GeneratedSignal;
import lib.infrared.transmit.model.IrDevice;

/**
 * Sends signals through the system IR service. When the service is missing (getSystemService
 * returns null, e.g. on a build without it or under Robolectric without a registered service)
 * send does nothing.
 */
public class IrSender {
    private final ConsumerIrManager manager;
    private IrDevice device;

    public IrSender(Application application) {
        this.manager = (ConsumerIrManager) application.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /** Describes the emitter: present only when the service exists and reports one. */
    public IrDevice createDevice() {
        return new IrDevice(manager != null && manager.hasIrEmitter());
    }

    public void setDevice(IrDevice device) {
        this.device = device;
    }

    /**
     * Passes the signal's frequency and microsecond pattern to ConsumerIrManager.transmit. Any
     * exception from the service (for example on a phone without an emitter) reaches the caller.
     */
    public void send(GeneratedSignal signal) {
        if (manager == null || signal == null) {
            return;
        }
        manager.transmit(signal.getFrequency(), signal.getPattern());
    }
}
