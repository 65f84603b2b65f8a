package com.norvefen.mobileglucose.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows headset plugging (Intent.ACTION_HEADSET_PLUG) while MainActivity is visible. The meter
 * talks through the microphone line, so only a headset with a microphone counts as connected.
 */
public class DeviceReceiver extends BroadcastReceiver {

    /**
     * Whether a headset with a microphone was plugged in at the last plug event; the measure
     * screen starts from it and stores its own finding back.
     */
    public static boolean headsetConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        headsetConnected = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
    }
}
