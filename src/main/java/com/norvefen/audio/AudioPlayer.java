package com.norvefen.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * @desc: 播放唤醒音，唤醒仪器
 */
class AudioPlayer {

    private static final int SAMPLE_RATE = 44100;
    /**
     * 100 ms, so a play ends before AudioService's next poll 200 ms later.
     */
    private static final int TONE_SAMPLES = SAMPLE_RATE / 10;
    private static final int TONE_FREQUENCY = 1000;

    private AudioTrack audioTrack;

    AudioPlayer() {
        short[] tone = new short[TONE_SAMPLES];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (Math.sin(2 * Math.PI * TONE_FREQUENCY * i / SAMPLE_RATE) * Short.MAX_VALUE);
        }
        // Played on the music stream, whose volume AudioService raises.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, tone.length * 2, AudioTrack.MODE_STATIC);
        audioTrack.write(tone, 0, tone.length);
    }

    /**
     * Plays the tone from its start, only when the track holds its data.
     */
    void tryPlay() {
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
            audioTrack.reloadStaticData();
            audioTrack.play();
        }
    }

    void release() {
        audioTrack.release();
    }
}
