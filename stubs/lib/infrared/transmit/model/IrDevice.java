// Stand-in for the IR emitter library's device description (lib.infrared.transmit.model.IrDevice),
// written for this app from what RemoteMatchActivity needs.
package lib.infrared.transmit.model;

/**
 * What the phone reports about its infrared emitter. Senders do not refuse to send on an emitter
 * that reports itself missing; this only describes the hardware.
 */
public class IrDevice {
    // True when the system IR service exists and says an emitter is present.
    final boolean hasEmitter;

    public IrDevice(boolean hasEmitter) {
        this.hasEmitter = hasEmitter;
    }
}
