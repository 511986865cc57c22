// Stand-in for the IR emitter library's pulse description (lib.infrared.transmit.pattern.PulseSpec),
// written for this app from what RemoteMatchActivity needs.
package lib.infrared.transmit.pattern;

/**
 * A carrier frequency in hertz and alternating mark/space durations (starting with a mark),
 * counted in the given unit.
 */
public class PulseSpec {
    private final PulseUnit unit;
    private final int frequency;
    private final int[] pulses;

    public PulseSpec(PulseUnit unit, int frequency, int[] pulses) {
        this.unit = unit;
        this.frequency = frequency;
        this.pulses = pulses.clone();
    }

    public PulseUnit getUnit() {
        return unit;
    }

    public int getFrequency() {
        return frequency;
    }

    /** The durations, a copy. */
    public int[] getPulses() {
        return pulses.clone();
    }
}
