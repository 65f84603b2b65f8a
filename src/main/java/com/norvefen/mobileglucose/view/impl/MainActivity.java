/*
 * Main screen with four bottom tabs, tracked by a TabSwitcher keyed on the tab views' ids and
 * saved with the instance state. Each selection marks the tab view and swaps the content area to
 * that tab's fragment. While the activity is started it listens for headset plug broadcasts, and
 * it handles double-press-to-exit and a logout intent that closes it and opens login.
 */
package com.norvefen.mobileglucose.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.receiver.DeviceReceiver;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.TabSwitcher;
import com.norvefen.mobileglucose.view.base.BaseActivity;
import com.norvefen.mobileglucose.view.base.web.WebFragment;
import com.norvefen.mobileglucose.view.impl.main.DataPager;
import com.norvefen.mobileglucose.view.impl.main.Home;
import com.norvefen.mobileglucose.view.impl.main.Me;

public class MainActivity extends BaseActivity {
    private TabSwitcher tabManager;
    private DeviceReceiver headsetReceiver;
    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long lastBackPressTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The switcher gets the saved state and the home tab id; the tab it then reports as
        // checked is selected, which also shows its fragment.
        tabManager = new TabSwitcher(this, savedInstanceState, R.id.text_home);
        setTabSelected(findViewById(tabManager.getCheckedIndex()), true);
        requestPushPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerHeadsetReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterHeadsetReceiver();
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was under 2000 ms ago; for example presses 1500 ms
        // apart exit, while presses 2500 ms apart show the hint again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast(R.string.press_again_exit);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabManager.saveState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From here on getIntent returns this new intent instead of the one that started the
        // activity.
        setIntent(intent);
        if (intent.getBooleanExtra("logout", false)) {
            // The logout extra is set by startForLogout; this instance finishes and the login
            // screen is started in its place.
            finish();
            Login.start(this);
        }
    }

    public void onTabClick(View view) {
        // A click on the tab already checked does nothing, so its fragment is not switched again.
        if (view.getId() != tabManager.getCheckedIndex()) {
            setTabSelected(findViewById(tabManager.getCheckedIndex()), false);
            setTabSelected(view, true);
        }
    }

    private void requestPushPermission() {
        JPushInterface.requestPermission(this);
    }

    private void setTabSelected(View view, boolean selected) {
        view.setSelected(selected);
        // Deselecting only clears the view's selected state; selecting also records the view id as
        // checked and shows its fragment.
        if (selected) {
            tabManager.setCheckedIndex(view.getId());
            showTab(tabManager.getCheckedIndex());
        }
    }

    private void showTab(int id) {
        switch (id) {
            case R.id.text_home:
                tabManager.switchFragment(R.id.content, 0, Home.class, null);
                break;
            case R.id.text_data:
                tabManager.switchFragment(R.id.content, 1, DataPager.class, null);
                break;
            case R.id.text_discover:
                // The discover tab loads a server page with the current session token appended as
                // a query parameter, read each time the tab is shown.
                tabManager.switchFragment(R.id.content, 2, WebFragment.class, WebFragment.createArgs(Prefs.getServerUrl() + "/Glucose/Discovery/HealthBaiKe?AccessToken=" + Session.getInstance().getToken(), R.string.discover));
                break;
            case R.id.text_me:
                tabManager.switchFragment(R.id.content, 3, Me.class, null);
                break;
        }
        // Lets the options menu be rebuilt for the tab now shown.
        invalidateOptionsMenu();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void startForLogout(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("logout", true);
        context.startActivity(intent);
    }

    //注册监听耳机是否插入
    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        // The receiver is created once and reused across start and stop cycles; each onStart
        // registers it and each onStop unregisters it, keeping the pair balanced.
        if (headsetReceiver == null) {
            headsetReceiver = new DeviceReceiver();
        }
        registerReceiver(headsetReceiver, intentFilter);
    }

    //取消监听耳机是否插入
    private void unregisterHeadsetReceiver() {
        // Null only if onStart has not run, in which case there is nothing to unregister.
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }


}
