// Stand-in for the IR emitter library's ready-to-send signal
// (lib.infrared.transmit.model.GeneratedSignal), written for this app from what
// RemoteMatchActivity needs.
package lib.infrared.transmit.model;

/**
 * A signal in the form ConsumerIrManager.transmit takes: a carrier frequency in hertz and an
 * alternating on/off pattern in microseconds, starting with "on".
 */
public class GeneratedSignal {
    private final int frequency;
    private final int[] pattern;

    public GeneratedSignal(int frequency, int[] microseconds) {
        this.frequency = frequency;
        this.pattern = microseconds.clone();
    }

    /** Carrier frequency in hertz. */
    public int getFrequency() {
        return frequency;
    }

    /** On/off durations in microseconds, a copy. */
    public int[] getPattern() {
        return pattern.clone();
    }
}
