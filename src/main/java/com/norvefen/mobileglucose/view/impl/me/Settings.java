/*
 * Shows the settings menu and routes item clicks by view id to notification settings, the About
 * screen or logout. Logout ends the session through Session, closes this screen and asks
 * MainActivity to start for logout. Ids other than those three are ignored.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.impl.MainActivity;

public class Settings extends BaseActivity2{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.string.system_settings;
    }

    //启动活动
    public static void start(Context context) {
        Intent starter = new Intent(context, Settings.class);
        context.startActivity(starter);
    }

    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.text_notification:
                // NotificationSetting has no start helper, so the intent is built here.
                startActivity(new Intent(this, NotificationSetting.class));
                break;
            case R.id.text_about:
                About.start(this);
                break;
            case R.id.text_logout:
                logout();
                break;
        }
    }

    private void logout() {
        Session.getInstance().logout(getApplicationContext());
        // finish() only schedules the close, so this activity is still a usable Context for the
        // call below.
        finish();
        MainActivity.startForLogout(this);
    }
}
