/*
 * Drives the on-screen steps of an audio-jack glucose meter reading. AudioService reports device
 * events through the AudioListener callbacks, and several of them move an integer step from 0 to
 * 5, which setState passes to the MeasureView only when it changes. A three-minute CountDownTimer
 * runs from strip insertion until blood is taken, the meter sleeps, the device is rejected or the
 * presenter is destroyed. When a recording was requested, injecting the device records audio for
 * eight seconds. The day's directory is then zipped and either uploaded or deleted, depending on
 * the step reached. onStart registers for EventBus events and starts the service, and onDestroy
 * undoes both and releases it.
 */
package com.norvefen.mobileglucose.measure.presenter;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.audio.AudioListener;
import com.norvefen.audio.AudioService;
import com.norvefen.audio.ZipUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.receiver.DeviceReceiver;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.StorageUtils;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.view.measure.MeasureView;

import de.greenrobot.event.EventBus;

import in.srain.cube.request.RequestData;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class AudioGlucoseMeasurePresenter extends BasePresenter implements AudioListener {
    private MeasureView view;
    private AudioService audioService;
    private CountDownTimer timer;
    private Handler handler;
    /**
     * Built in the constructor from the log directory, Build.MODEL and today's date as yyyyMMdd,
     * so recordings made on the same day share one folder that is zipped and emptied as a whole.
     */
    private String audioDir;

    /**
     * Set by onSerialNumber and passed along with each shown result; it is still null if a result
     * arrives before any serial.
     */
    private String deviceSn;

    /**
     * When true, the next injection of the device while not connected starts an eight-second
     * recording. It is set from Prefs in the constructor or by event 33 with flag 0, and cleared
     * once used.
     */
    private boolean pendingStart = false;
    private boolean autoStart;
    private boolean connected;
    /**
     * Guards startRecording and stopRecording so that repeated calls neither start a second
     * recording nor stop and upload twice.
     */
    private boolean recording;
    private boolean ready;
    /**
     * Starts at -1 so that the first setState call always differs from it and reaches
     * view.showProcedure.
     */
    private int state = -1;

    public AudioGlucoseMeasurePresenter(Context context, MeasureView view, boolean autoStart) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        this.autoStart = autoStart;

        audioDir = StorageUtils.logDir(context) + File.separator
                + Build.MODEL + "_" + TimeUtils.format(new Date(), "yyyyMMdd");
        handler = new Handler();
        // Counts 180000 ms in 1000 ms ticks. onTick shows the whole seconds left, so 179400 ms
        // left shows "179"; when time runs out the meter is shown asleep.
        timer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                view.setSleepCountdown(String.valueOf(second));
            }

            @Override
            public void onFinish() {
                view.showMeterAsleep();
            }
        };
        audioService = new AudioService(context, this);
        audioService.setRecordingDirectory(audioDir);
        audioService.setPriorityEnabled(true);

        // Whether to record on the first injection is read from Prefs once, at construction.
        pendingStart = Prefs.consumeRecordAtStart();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        audioService.start();

        // The connection state comes from the static flag that saveConnectState last stored, not
        // from the service just started.
        connected = DeviceReceiver.headsetConnected;
        ready = Prefs.isMeasured();
        if (connected) {
            // Only when already connected: step 3 if a measurement was done before, otherwise step
            // 2 with autoStart, else step 0; for example ready=false and autoStart=true gives step
            // 2.
            setState(ready ? 3 : (autoStart ? 2 : 0));
        }
    }

    public void saveConnectState() {
        DeviceReceiver.headsetConnected = audioService.isHeadsetConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer.cancel();
        // Removing all callbacks drops a pending eight-second stop, so stopRecording cannot reach
        // the service after the release below; such a recording is then neither stopped through
        // stopRecording nor uploaded.
        handler.removeCallbacksAndMessages(null);
        audioService.release();
    }

    @Override
    public void onDeviceInjected() {
        // On a not-connected presenter, injection moves to state 2 and starts a pending recording
        // once. If already connected, it only cancels the service's connect timeout.
        if (!connected) {
            setState(2);
            if (pendingStart) {
                startRecording();
                pendingStart = false;
            }
        } else {
            audioService.cancelConnectTimeout();
        }
    }

    @Override
    public void onDeviceRejected() {
        // Clearing connected makes the next onDeviceInjected take the not-connected branch again.
        connected = false;
        timer.cancel();
        setState(1);
        view.showBackButton();
    }

    @Override
    public void onHandshakeSuccess() {
        if (!canOperate()) {
            return;
        }
        setState(3);
        Prefs.setMeasured(true);
    }

    @Override
    public void onStripInserted() {
        if (!canOperate()) {
            return;
        }
        // The sleep countdown runs only while waiting for blood; it starts here and onBloodTaken
        // cancels it.
        timer.start();
        setState(4);
        Prefs.setMeasured(true);
    }

    @Override
    public void onBloodTaken() {
        if (!canOperate()) {
            return;
        }
        timer.cancel();
        setState(5);
        view.hideBackButton();
    }

    @Override
    public void onResult(int seq, float value) {
        if (!canOperate()) {
            return;
        }
        JSONObject prev = Prefs.getLastObject(Session.getInstance().getUserId());
        // A result matching the user's last stored seq and value is treated as a repeat unless the
        // flow is at step 4. For example, with last {seq 12, val 5.6}, a new (12, 5.6) at step 3
        // shows error tip 5 and stays at step 3, while at step 4 it is stored and shown. The value
        // check is an exact float comparison.
        if (seq == prev.getIntValue("seq") && value == prev.getFloatValue("val") && state != 4) {
            audioService.cancelConnectTimeout();
            view.showErrorTip(5);
            setState(3);
        } else {
            Prefs.setLastObject(Session.getInstance().getUserId(), seq, value);
            view.showMeasure(seq, value, deviceSn);
        }
    }

    @Override
    public void onStateChanged(int type, int code) {
        Log.e("AudioGlucoseMeasureP", "onError, type:" + type + ", code:" + code);
        // Type 0 is a meter error shown by its code. Type 1 is an AudioRecord failure: only
        // STATE_UNINITIALIZED and ERROR_INVALID_OPERATION produce a message, and any other code is
        // only logged.
        if (type == 0) {
            if (!canOperate()) {
                return;
            }
            view.showErrorTip(code);
            Prefs.setMeasured(true);
        } else if (type == 1) {
            if (code == AudioRecord.STATE_UNINITIALIZED) {
                view.showState(R.string.audio_recorder_error_uninitialized);
            } else if (code == AudioRecord.ERROR_INVALID_OPERATION) {
                view.showState(R.string.audio_recorder_error_invalid_operation);
            }
        }
    }

    @Override
    public void onGlucoseSleep(int status) {
        if (!canOperate()) {
            return;
        }
        timer.cancel();
        view.showBackButton();
        // Status 3 shows the asleep screen. Any other status returns to step 3, except that step 0
        // is left as it is.
        if (status == 3) {
            view.showMeterAsleep();
        } else {
            if (state != 0) {
                setState(3);
            }
        }
    }

    @Override
    public void onVolumeNotMax() {
        view.showState(R.string.audio_volume_is_not_enough);
    }

    @Override
    public void onConnectFailed() {
        view.showConnectFailed();
    }

    @Override
    public void onPairReceived(int major, int minor) {
        view.setDevicePair(major + "." + minor);
    }

    @Override
    public void onSerialNumber(String serial) {
        this.deviceSn = serial;
        view.setSerialNumber(serial);
    }

    @Override
    public void onStripCodeChanged(String code) {
        view.setStripCode(code);
    }

    /**
     * True until step 5, which only onBloodTaken sets.
     */
    public boolean isNotFinished() {
        return state < 5;
    }

    /**
     * Returns true, so the guards in the callbacks never return early.
     */
    private boolean canOperate() {
        return true;
    }

    /**
     * Skips repeated steps so that the view redraws only on a change; two handshakes in a row call
     * showProcedure once.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            view.showProcedure(state);
        }
    }

    /**
     * Allows only one recording at a time. The posted runnable stops it after 8000 ms, and that
     * runnable is the only caller of stopRecording.
     */
    private void startRecording() {
        if (!recording) {
            audioService.startRecording();
            recording = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            }, 8000);
        }
    }

    private void stopRecording() {
        if (recording) {
            audioService.stopRecording();
            recording = false;
            uploadAudio();
        }
    }

    private void uploadAudio() {
        if (!recording) {
            // Zipping runs on an io thread, and the result is handled on the main thread, where
            // state is read.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        String file = ZipUtils.zipDirectory(audioDir, audioDir);
                        subscriber.onNext(file);
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A zip failure is only logged, and the directory is left as it was.
                            in.srain.cube.util.CLog.d("AudioGlucoseMeasureP", e.getMessage(), e);
                        }

                        @Override
                        public void onNext(String zipPath) {
                            // Uploads only if the step is still below 3 when zipping finishes;
                            // from step 3 on, the recorded files are deleted instead.
                            if (state < 3) {
                                uploadFile(zipPath);
                            } else {
                                deleteCacheFiles();
                            }
                        }
                    });
        }
    }

    private void uploadFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            in.srain.cube.request.SimpleRequest request = new in.srain.cube.request.SimpleRequest<>(new in.srain.cube.request.RequestHandler<in.srain.cube.request.JsonData>() {
                @Override
                public in.srain.cube.request.JsonData processOriginData(in.srain.cube.request.JsonData data) {
                    return data;
                }

                @Override
                public void onRequestFinish(in.srain.cube.request.JsonData data) {
                    // Only a reply whose Ret is 1 removes the zip and the directory's files; any
                    // other reply or a failed request keeps them on disk.
                    if (1 == data.optInt("Ret")) {
                        Log.d("AudioGlucoseMeasureP", "Upload success");
                        // 上传成功，删除本地文件
                        file.delete();
                        deleteCacheFiles();
                    }
                }

                @Override
                public void onRequestFail(in.srain.cube.request.FailData reason) {
                    Log.d("AudioGlucoseMeasureP", "Upload fail");
                }
            });
            RequestData requestData = request.getRequestData();
            requestData.setRequestUrl("http://uploads.vendor.example/api/OrderRecord/UploadImage");
            requestData.addFile(file.getName(), file);
            request.send();
        }
    }

    /**
     * Deletes only the direct entries of audioDir, not the directory itself; File.delete does not
     * remove a subdirectory that is not empty.
     */
    private void deleteCacheFiles() {
        File folderFile = new File(audioDir);
        for (File f : folderFile.listFiles()) {
            f.delete();
        }
    }


    /**
     * Only type 33 is handled. Flag 0 asks for a recording on the next injection and resets to
     * step 0, and flags 1–3 reset to step 0. Flags 4, 5 and 100 return to step 3 only when a
     * headset is present and the step is at most 3, so steps 4 and 5 are never rewound here.
     */
    public void onEventMainThread(Event event) {
        switch (event.type) {
            case 33:
                switch (event.flag) {
                    case 0:
                        pendingStart = true;
                        setState(0);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        setState(0);
                        break;
                    case 100:
                    case 4:
                    case 5:
                        if (audioService.hasHeadset() && state <= 3) {
                            setState(3);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }
}
