// Stand-in for the IR emitter library's encoder (lib.infrared.transmit.pattern.SignalEncoder),
// written for this app from what RemoteMatchActivity needs.
package lib.infrared.transmit.pattern;

import lib.infrared.transmit.model.GeneratedSignal;
import lib.infrared.transmit.model.IrDevice;

/** Turns a PulseSpec into the microsecond pattern ConsumerIrManager.transmit takes. */
public class SignalEncoder {
    private final IrDevice device;

    public SignalEncoder(IrDevice device) {
        this.device = device;
    }

    /**
     * Each carrier-cycle count c becomes round(c * 1_000_000 / frequency) microseconds; the
     * frequency is passed through unchanged. Throws IllegalArgumentException for a frequency that
     * is not positive.
     */
    public GeneratedSignal encode(PulseSpec spec) {
        int frequency = spec.getFrequency();
        if (frequency <= 0) {
            throw new IllegalArgumentException("frequency must be positive: " + frequency);
        }
        int[] pulses = spec.getPulses();
        int[] micros = new int[pulses.length];
        switch (spec.getUnit()) {
            case Cycles:
                for (int i = 0; i < pulses.length; i++) {
                    micros[i] = (int) Math.round(pulses[i] * 1_000_000.0 / frequency);
                }
                break;
            default:
                throw new IllegalArgumentException("unsupported unit: " + spec.getUnit());
        }
        return new GeneratedSignal(frequency, micros);
    }
}
