package com.common.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvefen.mobileglucose.GlobalContext;

import java.util.UUID;

/**
 * This installation's identity. The device id is a random UUID made on first use and kept in the
 * SharedPreferences file "device", so it stays the same until the app's data is cleared; the
 * sync sends it and stored records carry it.
 */
public class SessionManager {

    private static final String FILE_NAME = "device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SessionManager instance;

    private String deviceId;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance == null ? instance = new SessionManager() : instance;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences preferences = GlobalContext.getInstance()
                    .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            deviceId = preferences.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
