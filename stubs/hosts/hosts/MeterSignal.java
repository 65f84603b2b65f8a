/*
 * Stand-in for the headset-jack glucose meter's signal (test scope): turns the meter's bytes into
 * the audio the phone records from the jack's microphone line, as the app's SignalDecoder reads
 * it. One bit is one square-wave cycle at 44100 samples a second, rising at its start: 35 samples
 * for a 1, 62 for a 0. A packet is the header 0000000001110, two or three bytes (high bit first)
 * and two stop bits, closed by a last rising edge and followed by silence.
 */
package hosts;

import java.util.Arrays;

public final class MeterSignal {

    public static final int SAMPLE_RATE = 44100;
    static final int ONE = 35;
    static final int ZERO = 62;
    static final short LEVEL = 16000;
    static final String HEADER = "0000000001110";
    static final String STOP = "11";

    private MeterSignal() {
    }

    /** The samples of one packet of bytes (0..255), ending in silence of gap samples. */
    public static short[] packet(int gap, int... bytes) {
        StringBuilder bits = new StringBuilder(HEADER);
        for (int b : bytes) {
            String s = Integer.toBinaryString(0x100 | (b & 0xFF));
            bits.append(s, 1, 9);
        }
        bits.append(STOP);
        return wave(bits.toString(), gap);
    }

    /** A square wave of the given bits, one cycle a bit, with a closing edge and gap samples of silence. */
    public static short[] wave(String bits, int gap) {
        int length = ONE / 2 + gap;
        for (int i = 0; i < bits.length(); i++) {
            length += bits.charAt(i) == '1' ? ONE : ZERO;
        }
        short[] samples = new short[length];
        int at = 0;
        for (int i = 0; i < bits.length(); i++) {
            int period = bits.charAt(i) == '1' ? ONE : ZERO;
            Arrays.fill(samples, at, at + period / 2, LEVEL);
            Arrays.fill(samples, at + period / 2, at + period, (short) -LEVEL);
            at += period;
        }
        Arrays.fill(samples, at, at + ONE / 2, LEVEL);
        return samples;
    }
}
