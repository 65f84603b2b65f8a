/*
 * Turns headset plug events and decoded audio packets into calls on an AudioListener, with all
 * work routed through one Handler. Headset broadcasts post insert or reject messages. An insertion
 * starts a two-step wake-tone poll and a connection timeout. Packets posted under
 * MSG_PACKET_RESOLVE are parsed by handlePacket into listener callbacks, which acceptState filters
 * so states are reported only in rising order. The music stream volume is raised to max while a
 * device is in and restored on rejection or release. start must run before a poll can play sound,
 * and release undoes start.
 */
package com.norvefen.audio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.math.BigDecimal;

/**
 * @desc: 音频数据处理
 */
public class AudioService {

    // handler msg数据队列
    private static final int MSG_GET_DATA = 0x1024;
    /**
     * Package-visible like MSG_UPDATE so other code holding the handler can post to it;
     * audioRecorder is given this handler in the constructor. msg.obj must be a short[].
     */
    static final int MSG_PACKET_RESOLVE = 0x2048;
    private static final int MSG_HEADSET_INSERT = 0x0512;
    static final int MSG_UPDATE = 0x0768;
    private static final int MSG_TIMEOUT = 0x0256;
    private static final int MSG_DEVICE_REJECTED = 0x0128;

    /**
     * Both must be granted before requestPermissions starts the recorder.
     */
    private static final String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Context context;
    private AudioManager audioManager;
    // 耳机插拔广播接收器
    private HeadsetReceiver headsetReceiver;
    private AudioRecorder audioRecorder;
    private AudioPlayer player;
    // 计数，一般唤醒语音两次
    private int pollCount = 0;
    // 耳机是否已连接
    private boolean headsetConnected = false;
    // 连接是否失败
    private boolean connectFailed = false;
    // 是否连续读取数据
    private boolean continuous = true;
    /**
     * When false, acceptState passes every state and leaves lastState unchanged.
     */
    private boolean priorityEnabled = true;
    private boolean dataReady = false;
    // 是否接收到数据
    private boolean dataReceived = false;
    private AudioListener listener;
    /**
     * Highest state accepted so far by acceptState; -1 means none, so any first state passes.
     */
    private int lastState = -1;
    /**
     * Stream volume captured by the first setVolumeToMax after a restore; -1 means nothing is
     * saved.
     */
    private int savedVolume = -1;
    // 连接超时
    private int timeoutMillis = 15000;
    /**
     * Serial number pieces from handshake packets 0x5A, 0x6A and 0x7A, at index 0, 1 and 2; they
     * persist across packets until a 0x7A packet joins them.
     */
    private int[] serialParts = new int[3];

    /**
     * Built with the looper-less Handler constructor, so it binds to the looper of the thread that
     * constructs the service; setVolumeToMax may sleep on that thread for a second.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 接收数据到的message
            if (msg.what == MSG_GET_DATA) {
                // The first poll (count 0) only plays; the second (count 1) raises the volume
                // first, so the tone is sent twice, 200 ms apart, the second time at full volume.
                if (pollCount == 1) {
                    setVolumeToMax(); //唤醒仪器
                }
                // 播放音频
                playWakeTone();
                pollCount++;
                // Stops rescheduling after two runs; cancelPolling resets the count to 0 for the
                // next insertion.
                if (pollCount < 2) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_DATA), 200);
                }
            } else if (msg.what == MSG_PACKET_RESOLVE) {
                // Empty arrays are dropped; the decoder's no-packet result {-1, -1} passes here
                // and is filtered out in handlePacket.
                short[] packet = (short[]) msg.obj;
                if (packet.length > 0) {
                    handlePacket(packet);
                }
            } else if (msg.what == MSG_HEADSET_INSERT) {
                // 耳机插入
                if (continuous) {
                    // Polling starts 20 ms later; without continuous mode only the volume is
                    // raised.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_DATA), 20);
                } else {
                    setVolumeToMax();
                }
                // The timeout is armed on every insertion and cancelled by a handshake packet, a
                // rejection, release, or the timeout handler itself.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT), timeoutMillis);
                if (listener != null) {
                    listener.onDeviceInjected();
                }
                Log.d("AudioService", "Device injected");
            } else if (msg.what == MSG_TIMEOUT) { //连接超时
                cancelPolling();
                cancelConnectTimeout();
                // Failure is reported only while the headset is still in and no packet arrived;
                // any packet whose first value isn't -1 sets dataReceived, even an unrecognized
                // one.
                if (headsetConnected && !dataReceived) {
                    // connectFailed makes the next setVolumeToMax show the system volume UI; a
                    // handshake clears it.
                    connectFailed = true;
                    if (listener != null) {
                        listener.onConnectFailed();
                    }
                    Log.e("AudioService", "Connect failed");
                }
            } else if (msg.what == MSG_UPDATE) {
                if (listener != null) {
                    // Type 1 marks update messages, and arg1 carries the code.
                    listener.onStateChanged(1, msg.arg1);
                }
            } else if (msg.what == MSG_DEVICE_REJECTED) { //耳机未插入
                cancelPolling();
                cancelConnectTimeout();
                restoreVolume();
                // Clearing lastState and the flags lets the next device start acceptState from
                // scratch.
                lastState = -1;
                dataReady = false;
                dataReceived = false;
                if (listener != null) {
                    listener.onDeviceRejected();
                }
                Log.d("AudioService", "Device rejected");
            }
            return true;
        }
    });


    public AudioService(Context context, AudioListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        this.context = context;
        this.listener = listener;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The recorder gets this handler but is not started until requestPermissions finds the
        // permissions granted.
        audioRecorder = new AudioRecorder(context, handler);
    }

    public void start() {
        registerHeadsetReceiver();
        // When permissions are missing, the recorder is not started here.
        requestPermissions();
        // playWakeTone null-checks player, so polls that run before this do nothing.
        player = new AudioPlayer();
    }

    public void release() {
        if (headsetReceiver != null) {
            // release must run at most once per start, because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is no longer registered.
            context.unregisterReceiver(headsetReceiver);
        }
        if (player != null) {
            player.release();
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        // Sets the saved volume, or 15% of max if nothing was saved, even when no device was ever
        // inserted.
        restoreVolume();
        cancelPolling();
        cancelConnectTimeout();
    }

    public void setRecordingDirectory(String directory) {
        if (audioRecorder != null) {
            audioRecorder.setPath(directory);
        }
    }

    public void startRecording() {
        if (audioRecorder != null) {
            audioRecorder.setSaving(true);
        }
    }

    public void stopRecording() {
        if (audioRecorder != null && audioRecorder.isSaving()) {
            audioRecorder.setSaving(false);
        }
    }

    public void setPriorityEnabled(boolean enabled) {
        // Takes effect on the next acceptState call; lastState keeps the value it had when
        // priority was last on.
        priorityEnabled = enabled;
    }

    public boolean isHeadsetConnected() {
        // Same flag as hasHeadset; it becomes true only after a plug event that reports state 1
        // with a microphone.
        return headsetConnected;
    }

    /**
     * 注册耳机插入Receiver
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetReceiver, mFilter);
    }

    /**
     * 设置Volume 为Max，并进行特殊适配
     */
    private void setVolumeToMax() {
        int original = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only the first call after a restore saves the volume, so restoreVolume returns to the
        // value from before the device was inserted.
        if (savedVolume == -1) {
            savedVolume = original;
        }

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // FLAG_SHOW_UI is used only after a connection failure, so the volume change is shown on
        // the retry.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, connectFailed ? AudioManager.FLAG_SHOW_UI : 0);

        int volume = max;
        // If the read-back isn't max, it waits one second on the handler's thread and then steps
        // down to find a value the stream keeps.
        if (max != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 逐级降低音量，直到与系统实际音量一致
            while (volume > max * 2 / 3 && volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                // With max 15 the floor is 15 * 2 / 3 = 10, so the volume goes no lower than 10,
                // one step per pass.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --volume, 0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (volume < max) {
                    // On API 18 and up, a value below max gets one more try at max, without sound
                    // or vibration and with the volume UI shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE | AudioManager.FLAG_SHOW_UI);
                }
            }
        }
        // 音量未设置最大值
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < max) {
            // The listener is told whenever the final read is still below max, whichever path led
            // there.
            if (listener != null) {
                listener.onVolumeNotMax();
            }
            Log.e("AudioService", "Vol is not set to max");
        }
    }

    /**
     * 播放音频
     */
    private void playWakeTone() {
        if (player != null) {
            player.tryPlay();
        }
    }

    /**
     * 接收数据
     * 根据数据规则做解析以及数据处理
     *
     * @param bytes 16位bit数据包
     */
    private void handlePacket(short[] bytes) {
        // 数据位
        if (bytes[0] != (byte) 0xFF) {
            // (byte) 0xFF is -1, the decoder's no-packet marker, so only real packets reach here
            // and mark the connection as alive.
            dataReceived = true;
            // Handshake packets carry the device state in the high nibble of the second value; for
            // example 0x70 gives state 7.
            if (bytes[0] == 0x5A || bytes[0] == 0x6A || bytes[0] == 0x7A) { //Handshake Success
                int state = (bytes[1] & 0xF0) >> 4;
                Log.d("AudioService", "State " + state);
                Log.e("AudioService", "Hand shake success");
                connectFailed = false;
                dataReady = true;
                // The connection timeout ends even if acceptState rejects the callbacks below.
                cancelConnectTimeout();
                // Once state 1 is accepted, the nested check for 3 or 4 also passes and raises
                // lastState further, so a repeated handshake is then dropped because 1 is below
                // it.
                if (acceptState(1)) {
                    if (listener != null) {
                        listener.onHandshakeSuccess();
                        switch (state) {
                            // State 6 reports only the handshake.
                            case 6:
                                break;
                            case 7: // Strip insert
                                if (acceptState(3)) {
                                    listener.onStripInserted();
                                }
                                break;
                            default:
                                if (acceptState(4)) {
                                    listener.onStateChanged(0, state);
                                }
                                break;
                        }
                    }
                }
                int highValueBit = bytes[1] & 0xF00;
                if (bytes.length == 3) {
                    // The third value is a serial part, indexed by the first value's high nibble
                    // minus 5: 0x5A gives 0, 0x6A gives 1, 0x7A gives 2.
                    int index = ((bytes[0] & 0xF0) >> 4) - 5;
                    serialParts[index] = highValueBit + bytes[2];
                }
                // The serial number runs outside the acceptState check, so it is sent on every
                // 0x7A packet, built from whatever parts are stored.
                if (bytes[0] == 0x7A) {
                    // Each part becomes at least three uppercase hex digits; for example 0x1F
                    // gives "01F".
                    String sn = toPaddedHex(serialParts[0]) + toPaddedHex(serialParts[1]) + toPaddedHex(serialParts[2]);
                    Log.d("AudioService", "SN:" + sn);
                    if (listener != null) {
                        listener.onSerialNumber(sn);
                    }
                }
            } else if (bytes[0] == 0x5B) { //Strip Insert
                dataReady = true;
                if (acceptState(3)) {
                    if (listener != null) {
                        listener.onStripInserted();
                        // The strip code is "306" for value 8 and otherwise 100 plus the value;
                        // for example 5 gives "105".
                        listener.onStripCodeChanged(bytes[1] == 8 ? "306" : String.valueOf(100 + bytes[1]));
                    }
                }
                Log.e("AudioService", "Strip insert");
            } else if (bytes[0] == 0x5C) { //Error
                dataReady = true;
                if (acceptState(4)) {
                    if (listener != null) {
                        // Error codes go out as type 0, the same type as device states from the
                        // handshake.
                        listener.onStateChanged(0, bytes[1]);
                    }
                }
                Log.e("AudioService", "State error");
            } else if (bytes[0] == 0x5D) { //Blood took
                if (acceptState(5)) {
                    if (listener != null) {
                        listener.onBloodTaken();
                    }
                }
                Log.e("AudioService", "Blood took");
            } else if (bytes[0] >= 0xC0 && bytes[0] <= 0xDF) { // Result 192,223 11000000 - 11011111
                dataReady = true;
                // A result needs three values, the third equal to the low byte of the sum of the
                // first two; for example 0xC1 and 0x2C need (193 + 44) & 0xFF = 0xED.
                if (bytes.length == 3 && ((bytes[0] + bytes[1]) & 0xFF) == bytes[2]) {
                    // The sequence is bits 2 to 4 of the first value; for example (0xC1 & 0x1C) >>
                    // 2 = 0.
                    int sequence = (bytes[0] & 0x1c) >> 2;
                    // The low two bits of the first value and the second value form a 10-bit
                    // number divided by 18; for example (1 << 8) + 44 = 300 gives 16.67, which the
                    // rounding below turns into 16.7.
                    float concentration = (((bytes[0] & 3) << 8) + bytes[1]) / 18.0f;
                    BigDecimal decimal = new BigDecimal(concentration).setScale(1, BigDecimal.ROUND_HALF_UP);
                    // 6 is the highest state, so after one result further results are dropped
                    // until a sleep packet, a rejection or turning priority off.
                    if (acceptState(6)) {
                        if (listener != null) {
                            listener.onResult(sequence, decimal.floatValue());
                        }
                    }
                    Log.e("AudioService", "Result:" + concentration + ", seq:" + sequence);
                } else {
                    Log.d("AudioService", "3rd byte error");
                }
            } else if (bytes[0] == 0x53) { // 仪器对
                if (acceptState(2)) {
                    // The low nibble is the spot and the high nibble the branch; for example 0x21
                    // gives spot 1, branch 2.
                    int spot = bytes[1] & 0xF;
                    int branch = (bytes[1] & 0xF0) >> 4;
                    if (listener != null) {
                        listener.onPairReceived(spot, branch);
                    }
                }
            } else if (bytes[0] == 0x54) {
                // A sleep resets lastState to 0 so the next wake-up's states pass again; a second
                // sleep in a row is dropped because 0 then equals lastState.
                if (acceptState(0)) {
                    dataReady = false;
                    int sleepMode = (bytes[1] & 0xF0) >> 4;
                    if (listener != null) {
                        listener.onGlucoseSleep(sleepMode);
                    }
                    Log.e("AudioService", "Glucose sleep, type:" + sleepMode);
                }
            } else {
                Log.e("AudioService", "Unknown bytes");
            }
        }
    }

    private String toPaddedHex(int value) {
        String hex = Integer.toHexString(value);
        StringBuilder builder = new StringBuilder();
        // Pads to three digits only; values above 0xFFF keep their full length.
        for (int i = 0; i < 3 - hex.length(); i++) {
            builder.append("0");
        }
        return builder.append(hex).toString().toUpperCase();
    }

    // 按状态顺序过滤重复或倒退的回调，状态0总是接受
    private boolean acceptState(int state) {
        // Example with priority on and lastState 3: state 5 passes and sets 5, state 5 again
        // fails, state 2 fails, and state 0 passes and sets 0.
        boolean accepted = true;
        if (priorityEnabled) {
            if (lastState != state) {
                if (state > lastState || state == 0) {
                    lastState = state;
                } else {
                    accepted = false;
                }
            } else {
                accepted = false;
            }
        }
        return accepted;
    }

    private void cancelPolling() {
        if (handler.hasMessages(MSG_GET_DATA)) {
            handler.removeMessages(MSG_GET_DATA);
        }
        // Resetting the count lets the next insertion play both wake tones again.
        pollCount = 0;
    }

    /**
     * Public so callers can stop the timeout; it also runs internally on a handshake, a rejection,
     * release and the timeout itself.
     */
    public void cancelConnectTimeout() {
        if (handler.hasMessages(MSG_TIMEOUT)) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * 判断耳机是否已插入
     */
    public boolean hasHeadset() {
        return headsetConnected;
    }


    /**
     * 请求录音权限
     */
    private void requestPermissions() {
        if (PermissionUtil.hasPermissions(context, requiredPermissions)) {
            audioRecorder.start();
        } else {
            // With any permission missing, the context must be an Activity or this cast throws
            // ClassCastException; the recorder is not started on this path.
            android.support.v4.app.ActivityCompat.requestPermissions((Activity) context, requiredPermissions, 1);
        }
    }

    private void restoreVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume saved before raising it, or 15% of max (2 with max 15) when none was saved.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume != -1 ? savedVolume : (int) (max * 0.15), 0);
        // Cleared so the next setVolumeToMax saves the current volume again.
        savedVolume = -1;
    }

    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG gives state 0 for unplugged and 1 for plugged, and only a plug
            // reporting a microphone counts as an insertion.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    // An unplug is acted on only if a device was connected, so repeated unplug
                    // broadcasts send no extra rejections.
                    if (headsetConnected) {
                        headsetConnected = false;
                        handler.sendEmptyMessage(MSG_DEVICE_REJECTED);
                    }
                } else if (intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1) {
                    headsetConnected = true;
                    // Each qualifying plug broadcast posts another insert, which schedules polling
                    // and the timeout again.
                    handler.sendEmptyMessage(MSG_HEADSET_INSERT);
                }
            }
        }
    }


}
