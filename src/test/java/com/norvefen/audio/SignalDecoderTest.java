/*
 * Checks the meter signal decoding. SignalDecoder.decode turns one recorded frame into packet
 * bytes, or into {-1, -1} when there is nothing to decode. AudioRecorder reads frames from the
 * shadowed AudioRecord and posts each frame's result to a handler. The second test checks that the
 * recorder joins a packet split across two frames and posts nothing for a frame that ends in
 * leftover bits.
 */
package com.norvefen.audio;

import static com.norvefen.mobileglucose.testing.AppRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hosts.MeterSignal;

@RunWith(RobolectricTestRunner.class)
public class SignalDecoderTest {

    /** One recorded frame holding the samples from offset on. */
    private static short[] frame(short[] samples, int offset) {
        short[] frame = new short[AudioRecorder.frameSize];
        System.arraycopy(samples, 0, frame, offset, Math.min(samples.length, frame.length - offset));
        return frame;
    }

    @Test
    public void decodesTwoAndThreeBytePacketsAfterTheHeader() {
        // Each packet sits after 300 silent samples, so decoding has to skip the leading silence
        // to find the header.
        assertArrayEquals(new short[]{0x5A, 0x61, 0x12}, SignalDecoder.decode(frame(MeterSignal.packet(0, 0x5A, 0x61, 0x12), 300)));
        assertArrayEquals(new short[]{0xC1, 0x20, 0xE2}, SignalDecoder.decode(frame(MeterSignal.packet(0, 0xC1, 0x20, 0xE2), 300)));
        assertArrayEquals(new short[]{0x5B, 8}, SignalDecoder.decode(frame(MeterSignal.packet(0, 0x5B, 8), 300)));
        // silence, and bits without the header: no packet (the bits' tail is kept)
        assertArrayEquals(new short[]{-1, -1}, SignalDecoder.decode(new short[AudioRecorder.frameSize]));
        assertTrue(SignalDecoder.decode(frame(MeterSignal.wave("10110011010", 500), 300)).length > 3);
    }

    @Test
    public void recorderJoinsASplitPacketAndTakesNoTailForAPacket() {
        short[] earlier = MeterSignal.wave("1011001", 2000);
        short[] packet = MeterSignal.packet(0, 0x5A, 0x61, 0x12);
        // cut is the number of packet samples that still fit after earlier in the first frame. The
        // rest of the packet opens the second frame at offset 0.
        int cut = AudioRecorder.frameSize - earlier.length;
        short[] first = frame(earlier, 0);
        System.arraycopy(packet, 0, first, earlier.length, cut);
        short[] second = frame(Arrays.copyOfRange(packet, cut, packet.length), 0);
        // a frame ending two samples after its last bit: the decoder keeps a two-sample tail
        short[] bits = MeterSignal.wave("10110", 0);
        // The 235 samples, the bits plus trailing zeros, fill the end of the third frame.
        short[] third = frame(Arrays.copyOf(bits, 235), AudioRecorder.frameSize - 235);
        short[][] frames = {first, second, third};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int next;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // After the three prepared frames, every read returns silence, which decodes to
                // the [-1, -1] marker.
                short[] frame = next < frames.length ? frames[next++] : new short[size];
                System.arraycopy(frame, 0, data, offset, size);
                try {
                    // Slows each read to about 20 ms, so frames reach the handler one after
                    // another rather than in a burst.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        List<String> frameResults = new ArrayList<>();
        AudioRecorder recorder = new AudioRecorder(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper(), msg -> {
            frameResults.add(Arrays.toString((short[]) msg.obj));
            return true;
        }));
        recorder.start();
        // Five results cover the three prepared frames plus at least two silent ones.
        waitUntil(() -> frameResults.size() >= 5);
        recorder.stop();
        frameResults.removeIf("[-1, -1]"::equals);
        // [90, 97, 18] is 0x5A, 0x61, 0x12 in decimal: the split packet is posted once as a whole,
        // and neither the first nor the third frame posts anything but the marker.
        assertEquals(Arrays.asList("[90, 97, 18]"), frameResults);
    }
}
