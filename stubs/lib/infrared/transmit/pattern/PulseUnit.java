// Stand-in for the IR emitter library's pulse unit (lib.infrared.transmit.pattern.PulseUnit),
// written for this app from what RemoteMatchActivity needs.
package lib.infrared.transmit.pattern;

/** The unit the durations of a PulseSpec are counted in. */
public enum PulseUnit {
    /** Whole periods of the carrier frequency. */
    Cycles
}
