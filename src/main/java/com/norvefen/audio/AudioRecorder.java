package com.norvefen.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

/**
 * @desc: 录音，按帧解码后把数据包交给 AudioService 的 handler
 */
class AudioRecorder {

    /**
     * Samples per frame, one SignalDecoder frame long. A tail the decoder keeps may be up to three
     * frames, so the decoder's input is at most four frames.
     */
    static final int frameSize = 2880;

    private static final int SAMPLE_RATE = 44100;

    private Handler handler;
    // 录音数据保存
    private AudioFileWriter fileWriter;
    private boolean saving = false;
    private volatile boolean running = false;

    AudioRecorder(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置录音文件保存目录
     */
    synchronized void setPath(String path) {
        if (fileWriter == null) {
            fileWriter = new AudioFileWriter(path);
        } else {
            fileWriter.setDirectory(path);
        }
    }

    /**
     * Turning saving off closes the open file, so the next recording starts a new one.
     */
    synchronized void setSaving(boolean saving) {
        this.saving = saving;
        if (!saving && fileWriter != null) {
            fileWriter.close();
        }
    }

    synchronized boolean isSaving() {
        return saving;
    }

    /**
     * Records on its own thread until stop. A second start while recording does nothing.
     */
    void start() {
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            }, "AudioRecorder").start();
        }
    }

    void stop() {
        running = false;
    }

    private void record() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least two frames of 16-bit samples.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufferSize, frameSize * 2 * 2));
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e("AudioRecorder", "AudioRecord uninitialized");
            handler.obtainMessage(AudioService.MSG_UPDATE, AudioRecord.STATE_UNINITIALIZED, 0).sendToTarget();
            audioRecord.release();
            running = false;
            return;
        }

        audioRecord.startRecording();
        short[] buffer = new short[frameSize];
        // 上一帧未解码完的数据，拼在下一帧之前
        short[] remain = null;
        while (running) {
            int read = audioRecord.read(buffer, 0, frameSize);
            if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                Log.e("AudioRecorder", "Read invalid operation");
                handler.obtainMessage(AudioService.MSG_UPDATE, AudioRecord.ERROR_INVALID_OPERATION, 0).sendToTarget();
                running = false;
                break;
            }
            if (read <= 0) {
                continue;
            }
            short[] frame = Arrays.copyOf(buffer, read);
            synchronized (this) {
                if (saving && fileWriter != null) {
                    fileWriter.writeSamples(frame);
                }
            }

            short[] input = frame;
            if (remain != null) {
                input = Arrays.copyOf(remain, remain.length + frame.length);
                System.arraycopy(frame, 0, input, remain.length, frame.length);
            }
            short[] packet = SignalDecoder.decode(input);
            // In place of a packet (two or three values) the decoder may give the raw tail it
            // keeps: the end of its input, which may be as short as one sample.
            if (packet.length > 3 || (packet.length <= input.length && Arrays.equals(packet,
                    Arrays.copyOfRange(input, input.length - packet.length, input.length)))) {
                remain = packet;
            } else {
                remain = null;
                handler.obtainMessage(AudioService.MSG_PACKET_RESOLVE, packet).sendToTarget();
            }
        }

        audioRecord.stop();
        audioRecord.release();
        synchronized (this) {
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }
}
