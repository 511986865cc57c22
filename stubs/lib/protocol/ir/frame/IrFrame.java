// Stand-in for the IR protocol library's frame builders (lib.protocol.ir.frame.IrFrame), written
// for this app from the public NEC, Philips RC5 and Philips RC6 (mode 0) protocol definitions.
package lib.protocol.ir.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * One infrared frame: a carrier frequency in hertz and alternating mark/space durations counted
 * in carrier cycles, starting with a mark and ending with a mark (the length is odd; the silence
 * after the frame is not included). Each duration is round(microseconds * frequency / 1e6).
 */
public class IrFrame {
    public int frequency;
    public int[] pulses;

    public IrFrame(int frequency, int[] pulses) {
        this.frequency = frequency;
        this.pulses = pulses;
    }

    static int cycles(double micros, int frequency) {
        return (int) Math.round(micros * frequency / 1_000_000.0);
    }

    static void checkFrequency(int frequency) {
        if (frequency <= 0) {
            throw new IllegalArgumentException("frequency must be positive: " + frequency);
        }
    }

    /**
     * Builds a frame from levels counted in whole units of unitMicros: adjacent equal levels are
     * merged, leading and trailing spaces are dropped, then each run becomes carrier cycles.
     */
    static IrFrame fromUnits(int frequency, double unitMicros, List<boolean[]> halves) {
        List<Integer> runs = new ArrayList<>();
        Boolean current = null;
        int length = 0;
        for (boolean[] level : halves) {
            boolean mark = level[0];
            int units = level.length - 1;
            if (current == null && !mark) {
                continue;
            }
            if (current != null && current == mark) {
                length += units;
            } else {
                if (current != null) {
                    runs.add(length);
                }
                current = mark;
                length = units;
            }
        }
        if (current != null && current) {
            runs.add(length);
        }
        int[] pulses = new int[runs.size()];
        for (int i = 0; i < pulses.length; i++) {
            pulses[i] = cycles(runs.get(i) * unitMicros, frequency);
        }
        return new IrFrame(frequency, pulses);
    }

    /** A level lasting the given number of units: element 0 is true for a mark. */
    static boolean[] level(boolean mark, int units) {
        boolean[] level = new boolean[units + 1];
        level[0] = mark;
        return level;
    }

    /**
     * NEC at 38 kHz: 9000 us leader mark, 4500 us space, then for each bit a 562.5 us mark and a
     * 562.5 us (0) or 1687.5 us (1) space, then a 562.5 us stop mark.
     */
    public static final class Nec {
        public static final int FREQUENCY = 38000;

        private Nec() {
        }

        /**
         * Sends the low {@code bits} bits of {@code code}, most significant first, so a written
         * 32-bit value such as 0x20DF10EF goes out left to right (address, inverted address,
         * command, inverted command as written). At 38 kHz the cycle counts are 342, 171, 21 and
         * 21 or 64 per bit, and 21 for the stop mark. bits must be 1..32.
         */
        public static IrFrame create(int bits, int code) {
            if (bits < 1 || bits > 32) {
                throw new IllegalArgumentException("bits must be 1..32: " + bits);
            }
            int[] pulses = new int[2 + 2 * bits + 1];
            int n = 0;
            pulses[n++] = cycles(9000, FREQUENCY);
            pulses[n++] = cycles(4500, FREQUENCY);
            for (int i = bits - 1; i >= 0; i--) {
                pulses[n++] = cycles(562.5, FREQUENCY);
                pulses[n++] = cycles(((code >>> i) & 1) == 1 ? 1687.5 : 562.5, FREQUENCY);
            }
            pulses[n] = cycles(562.5, FREQUENCY);
            return new IrFrame(FREQUENCY, pulses);
        }
    }

    /**
     * Philips RC5: 14 Manchester bits of 2 x 889 us, most significant first: two start bits (1),
     * the toggle bit (sent as 0), 5 address bits and 6 command bits. A 1 is space then mark, a 0
     * is mark then space. The leading space of the first start bit is not sent.
     */
    public static final class Rc5 {
        public static final double HALF_BIT_MICROS = 889;

        private Rc5() {
        }

        /** code = address << 6 | command, 0..0x7FF. */
        public static IrFrame create(int frequency, int code) {
            checkFrequency(frequency);
            if (code < 0 || code > 0x7FF) {
                throw new IllegalArgumentException("RC5 code must be 0..0x7FF: " + code);
            }
            int word = (0b110 << 11) | code;
            List<boolean[]> halves = new ArrayList<>();
            for (int i = 13; i >= 0; i--) {
                boolean one = ((word >>> i) & 1) == 1;
                halves.add(level(!one, 1));
                halves.add(level(one, 1));
            }
            return fromUnits(frequency, HALF_BIT_MICROS, halves);
        }
    }

    /**
     * Philips RC6 mode 0, in units of t = 16 carrier periods of 36 kHz (444.4 us): a 6t leader
     * mark and 2t space, the start bit (1), mode bits 000, the trailer (toggle) bit sent as 0 at
     * double width, then 8 address and 8 command bits, most significant first. A 1 is mark then
     * space, a 0 is space then mark, each half t long (2t for the trailer bit).
     */
    public static final class Rc6 {
        public static final double UNIT_MICROS = 1_000_000.0 / 2250;

        private Rc6() {
        }

        /** code = address << 8 | command, 0..0xFFFF. */
        public static IrFrame create(int frequency, int code) {
            checkFrequency(frequency);
            if (code < 0 || code > 0xFFFF) {
                throw new IllegalArgumentException("RC6 code must be 0..0xFFFF: " + code);
            }
            List<boolean[]> halves = new ArrayList<>();
            halves.add(level(true, 6));
            halves.add(level(false, 2));
            addBit(halves, true, 1);
            for (int i = 0; i < 3; i++) {
                addBit(halves, false, 1);
            }
            addBit(halves, false, 2);
            for (int i = 15; i >= 0; i--) {
                addBit(halves, ((code >>> i) & 1) == 1, 1);
            }
            return fromUnits(frequency, UNIT_MICROS, halves);
        }

        private static void addBit(List<boolean[]> halves, boolean one, int units) {
            halves.add(level(one, units));
            halves.add(level(!one, units));
        }
    }
}
