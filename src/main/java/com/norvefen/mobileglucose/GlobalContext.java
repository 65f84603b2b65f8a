package com.norvefen.mobileglucose;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.framework.db.BaseDatabase;
import com.norvefen.mobileglucose.view.impl.me.reminder.AlarmActivity;

import in.srain.cube.util.LocalDisplay;

/**
 * The application. It hands out the app context to the helpers that have none of their own
 * (Prefs, Session, GlucoseLevelUtils ...), prepares the local database and the screen metrics
 * (LocalDisplay), and counts the app's
 * running activities: each one from its onCreate to its onDestroy, all but the alarm popup
 * (AlarmActivity), which asks the count whether another screen of the app runs behind it.
 */
public class GlobalContext extends Application {

    private static GlobalContext instance;

    private int activityCount = 0;

    public static GlobalContext getInstance() {
        return instance;
    }

    /**
     * The app context and the database are ready from here on, before any of the app's components
     * exists (a manifest receiver can be made before onCreate).
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        BaseDatabase.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalDisplay.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount += activity instanceof AlarmActivity ? 0 : 1;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount -= activity instanceof AlarmActivity ? 0 : 1;
            }
        });
    }

    /**
     * Activities created and not yet destroyed, the alarm popup aside; 0 when no screen of the app
     * is alive.
     */
    public int getActivityCount() {
        return activityCount;
    }

    /**
     * The distribution channel this build was made for (string resource app_channel). It is sent,
     * and signed, with the login code request.
     */
    public String getChannel() {
        return getString(R.string.app_channel);
    }
}
