package com.norvefen.mobileglucose.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.GlobalContext;

/**
 * App settings kept in the SharedPreferences file "settings". Keys that end in "_" are per
 * account: the account id is appended.
 */
public class Prefs {

    private static final String FILE_NAME = "settings";

    private static final String KEY_MEASURED = "measured";
    private static final String KEY_RECORD_AT_START = "record_at_start";
    private static final String KEY_LAST_OBJECT = "last_object_";
    private static final String KEY_NOTIFY_POPUP = "notify_popup_";
    private static final String KEY_NOTIFY_ENABLED = "notify_enabled_";
    private static final String KEY_NOTIFY_VIBRATE = "notify_vibrate_";
    private static final String KEY_NOTIFY_SOUND = "notify_sound_";

    /**
     * System property that sets the server URL.
     */
    public static final String PROPERTY_SERVER_URL = "mobileglucose.serverUrl";
    /**
     * The glucose server used when the system property gives none.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    private static SharedPreferences getPreferences() {
        return GlobalContext.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The glucose server's base URL, scheme, host and port with no path and no trailing slash
     * (e.g. http://127.0.0.1:8080): Retrofit resolves the API paths against it, and the web pages
     * append "/Glucose/...". The system property mobileglucose.serverUrl, else
     * DEFAULT_SERVER_URL.
     */
    public static String getServerUrl() {
        return System.getProperty(PROPERTY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    /**
     * Whether the meter has got through a handshake since the app started; Splash clears it on
     * every launch.
     */
    public static boolean isMeasured() {
        return getPreferences().getBoolean(KEY_MEASURED, false);
    }

    public static void setMeasured(boolean measured) {
        getPreferences().edit().putBoolean(KEY_MEASURED, measured).apply();
    }

    /**
     * Reads the "record at start" flag and clears it, so a set flag starts one diagnostic
     * recording only.
     */
    public static boolean consumeRecordAtStart() {
        SharedPreferences preferences = getPreferences();
        boolean recordAtStart = preferences.getBoolean(KEY_RECORD_AT_START, false);
        preferences.edit().remove(KEY_RECORD_AT_START).apply();
        return recordAtStart;
    }

    /**
     * The account's last meter reading as {"seq": int, "val": float}; an empty object (seq and
     * val read as 0) when none is stored.
     */
    public static JSONObject getLastObject(String userId) {
        String json = getPreferences().getString(KEY_LAST_OBJECT + userId, null);
        return json == null ? new JSONObject() : JSONObject.parseObject(json);
    }

    public static void setLastObject(String userId, int seq, float value) {
        JSONObject json = new JSONObject();
        json.put("seq", seq);
        json.put("val", value);
        getPreferences().edit().putString(KEY_LAST_OBJECT + userId, json.toJSONString()).apply();
    }

    /**
     * Whether measure reminders pop up as alarms for the account. Off until the reminder switch is
     * saved on.
     */
    public static boolean isNotifyPopup(String userId) {
        return getPreferences().getBoolean(KEY_NOTIFY_POPUP + userId, false);
    }

    public static void setNotifyPopup(String userId, boolean popup) {
        getPreferences().edit().putBoolean(KEY_NOTIFY_POPUP + userId, popup).apply();
    }

    /**
     * Whether the account receives push notifications. On by default.
     */
    public static boolean isNotifyEnabled(String userId) {
        return getPreferences().getBoolean(KEY_NOTIFY_ENABLED + userId, true);
    }

    public static void setNotifyEnabled(String userId, boolean enabled) {
        getPreferences().edit().putBoolean(KEY_NOTIFY_ENABLED + userId, enabled).apply();
    }

    /**
     * Whether notifications vibrate. On by default.
     */
    public static boolean isNotifyVibrate(String userId) {
        return getPreferences().getBoolean(KEY_NOTIFY_VIBRATE + userId, true);
    }

    public static void setNotifyVibrate(String userId, boolean vibrate) {
        getPreferences().edit().putBoolean(KEY_NOTIFY_VIBRATE + userId, vibrate).apply();
    }

    /**
     * Whether notifications play a sound. On by default.
     */
    public static boolean isNotifySound(String userId) {
        return getPreferences().getBoolean(KEY_NOTIFY_SOUND + userId, true);
    }

    public static void setNotifySound(String userId, boolean sound) {
        getPreferences().edit().putBoolean(KEY_NOTIFY_SOUND + userId, sound).apply();
    }
}
