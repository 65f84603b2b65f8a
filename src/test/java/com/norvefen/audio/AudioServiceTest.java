/*
 * Drives AudioService with an installed fake headset meter and a proxy AudioListener that records
 * each callback as its name plus its arguments. The test plugs the meter in and checks that media
 * volume reaches the maximum, even on a device that caps volume set without showing the UI. It
 * then sends packets one by one and checks that the callbacks come in protocol order and only once
 * each, until priority is turned off.
 */
package com.norvefen.audio;

import static com.norvefen.mobileglucose.testing.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import hosts.HeadsetMeter;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final HeadsetMeter meter = HeadsetMeter.install(app);
    private AudioService service;

    @After
    public void release() {
        // Runs after each test, so every test must assign service before it can fail.
        service.release();
    }

    /**
     * Counts the expected entry before sending, then waits for the meter to finish and for that
     * entry's count to rise, so a repeat of an earlier identical callback cannot satisfy the wait.
     */
    private void answer(String expectedCall, int... bytes) {
        int before = Collections.frequency(calls, expectedCall);
        meter.send(bytes);
        waitUntil(meter::sent);
        waitUntil(() -> Collections.frequency(calls, expectedCall) > before);
    }

    /** A phone that keeps media volume below the top two-thirds until its volume panel is shown. */
    @Implements(AudioManager.class)
    public static class SafeVolumeAudioManager extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setStreamVolume(int streamType, int index, int flags) {
            // For example, a maximum of 15 gives a cap of 10. A request without FLAG_SHOW_UI is
            // clamped to the cap, and one with it is applied as given.
            int cap = getStreamMaxVolume(streamType) * 2 / 3;
            super.setStreamVolume(streamType, (flags & AudioManager.FLAG_SHOW_UI) == 0 ? Math.min(index, cap) : index, flags);
        }
    }

    @Test
    @Config(shadows = SafeVolumeAudioManager.class)
    public void eachStepOnceInOrderUnlessPriorityIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = new AudioService(app, (AudioListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioListener.class}, (proxy, method, args) -> {
                    // Methods without arguments pass null here, which gives bare names such as
                    // "onDeviceInjected"; others become "onResult [0, 16.0]".
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
        service.start();
        meter.plugIn();
        waitUntil(() -> calls.contains("onDeviceInjected"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // While the cap is below the maximum, the volume can only reach it through a call with
        // FLAG_SHOW_UI. The main looper is idled first so the service's posted volume work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        meter.send(0x5A, 0x61, 0x01);
        meter.send(0x6A, 0x62, 0xAB);
        answer("onSerialNumber [0010AB00F]", 0x7A, 0x63, 0x0F);
        answer("onStripCodeChanged [306]", 0x5B, 8);
        // Neither packet adds an entry of its own: the expected list goes straight from the 306
        // code to onBloodTaken.
        meter.send(0x5B, 5);
        meter.send(0xC1, 0x20, 0xE2);
        answer("onBloodTaken", 0x5D, 0);
        answer("onResult [0, 16.0]", 0xC1, 0x20, 0xE1);
        answer("onGlucoseSleep [3]", 0x54, 0x30);
        // This answer produces two entries, onStripInserted followed by the 105 code, as the
        // expected list shows.
        answer("onStripCodeChanged [105]", 0x5B, 5);
        service.setPriorityEnabled(false);
        answer("onBloodTaken", 0x5D, 0);
        answer("onStripCodeChanged [306]", 0x5B, 8);

        // The serial callback is left out of the order check, so it may come at any position or
        // more than once.
        calls.removeIf("onSerialNumber [0010AB00F]"::equals);
        assertEquals(Arrays.asList("onDeviceInjected", "onHandshakeSuccess", "onStripInserted", "onStripCodeChanged [306]",
                "onBloodTaken", "onResult [0, 16.0]", "onGlucoseSleep [3]", "onStripInserted", "onStripCodeChanged [105]"),
                calls.subList(0, 9));
        // with priority off a step back (and any repeat) passes
        assertEquals(Arrays.asList("onBloodTaken", "onStripInserted", "onStripCodeChanged [306]"),
                calls.subList(9, calls.size()).stream().distinct().collect(Collectors.toList()));
    }
}
