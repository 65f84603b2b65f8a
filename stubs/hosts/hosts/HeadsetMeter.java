/*
 * Stand-in for the headset-jack glucose meter (test scope), plugged into the phone under
 * Robolectric. Installed, it is the source of every AudioRecord (Robolectric's ShadowAudioRecord),
 * so the app's recorder reads it as it would the jack's microphone line; plugging and unplugging
 * send the platform's sticky ACTION_HEADSET_PLUG broadcast (a headset with a microphone). Reads
 * are paced like a real recording, 44100 samples a second (Robolectric's own source would answer
 * at once, and the recorder would spin), and give silence while the meter has nothing to say.
 * Each packet is sent REPEATS times with a gap of silence, as the meter repeats its state, so
 * that a copy falls whole into a frame the decoder reads (a split one is rejoined by the
 * recorder when the decoder keeps its start).
 */
package hosts;

import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayDeque;

public class HeadsetMeter implements ShadowAudioRecord.AudioRecordSource {

    static final int REPEATS = 4;
    static final int GAP = 2000;

    private final Context context;
    private final ArrayDeque<short[]> queue = new ArrayDeque<>();
    private short[] current;
    private int position;
    private long startNanos = -1;
    private long samplesRead;
    private int reads;
    private int lastSampleRead;

    private HeadsetMeter(Context context) {
        this.context = context;
    }

    /** A meter at hand, not yet plugged in: until then the recorder hears silence. */
    public static HeadsetMeter install(Context context) {
        HeadsetMeter meter = new HeadsetMeter(context);
        ShadowAudioRecord.setSource(meter);
        return meter;
    }

    public void plugIn() {
        plug(1);
    }

    public void unplug() {
        synchronized (this) {
            queue.clear();
            current = null;
        }
        plug(0);
    }

    private void plug(int state) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        intent.putExtra("state", state);
        intent.putExtra("name", "Headset");
        intent.putExtra("microphone", state);
        context.sendStickyBroadcast(intent);
    }

    /** The meter sends a packet of two or three bytes. */
    public synchronized void send(int... bytes) {
        short[] packet = MeterSignal.packet(GAP, bytes);
        for (int i = 0; i < REPEATS; i++) {
            queue.add(packet);
        }
    }

    /**
     * Whether the phone has recorded all that the meter sent and has begun the next read: the
     * recorder has then decoded the last frame and posted what it found.
     */
    public synchronized boolean sent() {
        return current == null && queue.isEmpty() && reads > lastSampleRead;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        synchronized (this) {
            reads++;
            for (int i = 0; i < sizeInShorts; i++) {
                if (current == null && !queue.isEmpty()) {
                    current = queue.poll();
                    position = 0;
                }
                audioData[offsetInShorts + i] = current == null ? 0 : current[position++];
                if (current != null && position == current.length) {
                    current = null;
                    lastSampleRead = reads;
                }
            }
        }
        pace(sizeInShorts);
        return sizeInShorts;
    }

    private void pace(int samples) {
        long now = System.nanoTime();
        if (startNanos < 0 || startNanos + samplesRead * 1_000_000_000L / MeterSignal.SAMPLE_RATE < now - 100_000_000L) {
            // a new recording, or one that stopped reading for a while: paced from now
            startNanos = now;
            samplesRead = 0;
        }
        samplesRead += samples;
        long due = startNanos + samplesRead * 1_000_000_000L / MeterSignal.SAMPLE_RATE;
        if (due > now) {
            try {
                Thread.sleep((due - now) / 1_000_000L, (int) ((due - now) % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
