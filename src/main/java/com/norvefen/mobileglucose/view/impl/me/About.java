/*
 * Shows the app name and version screen: BaseActivity2 builds the toolbar and layout from the two
 * resource hooks, onCreate then fills in the version read from the package manager, and start
 * opens the screen from any context.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

/**
 * 关于：应用名称和版本
 */
public class About extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView version = (TextView) findViewById(R.id.text_version);
        // The version name fills the placeholder in the about_version string, so a failed lookup
        // still shows the surrounding text with an empty version.
        version.setText(getString(R.string.about_version, getVersionName()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleResId() {
        return R.string.about;
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            return "";
        }
    }

    //启动活动
    public static void start(Context context) {
        Intent starter = new Intent(context, About.class);
        context.startActivity(starter);
    }
}
