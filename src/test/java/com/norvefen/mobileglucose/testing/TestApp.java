package com.norvefen.mobileglucose.testing;

import android.content.Context;

import com.norvefen.mobileglucose.GlobalContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import hosts.GlucoseServer;

/**
 * The application of every Robolectric test (src/test/resources/robolectric.properties): the app's
 * own GlobalContext, which first starts the shared server stand-in (once a JVM, before anything
 * loads RetrofitClient: Robolectric makes the manifest's receivers right after the application)
 * and drops the app's singletons, which would otherwise keep the previous test's session and
 * database. The helpers for tests are in AppRule.
 */
public class TestApp extends GlobalContext {

    static {
        GlucoseServer.shared();
    }

    private static final String[] SINGLETONS = {
            "com.norvefen.mobileglucose.util.Session",
            "com.common.lib.SessionManager",
            "com.norvefen.mobileglucose.data.source.AccountRepository",
            "com.norvefen.mobileglucose.data.source.SyncRepository",
            "com.norvefen.mobileglucose.data.source.ReminderRepository",
            "com.norvefen.mobileglucose.data.source.StripRepository",
            "com.norvefen.mobileglucose.data.source.ControlTargetRepository",
            "com.norvefen.mobileglucose.data.source.MeasurementRepository"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            for (String name : SINGLETONS) {
                set(Class.forName(name), "instance", null);
            }
            set(de.greenrobot.event.EventBus.class, "defaultInstance", null);
            // a click whose re-enabling post died with the last test's looper would block all clicks
            set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            Constructor<?> db = Class.forName("com.norvefen.mobileglucose.data.source.local.MgDatabase").getDeclaredConstructor();
            db.setAccessible(true);
            set(Class.forName("com.norvefen.mobileglucose.data.source.local.MgDatabase$InstanceHolder"), "INSTANCE", db.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
