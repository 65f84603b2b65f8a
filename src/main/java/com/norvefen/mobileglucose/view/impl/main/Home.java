/*
 * Shows the home screen: the latest glucose value with its level label and colour, a target icon,
 * an expandable advice tip, and a ripple animation. It acts as the InputView for a HomePresenter
 * created on attach, which supplies these values through the setter callbacks. EventBus events of
 * certain types make the presenter refresh the latest measurement. The toolbar offers QR scanning
 * through HomeActions, and a reminder menu item. Buttons open the audio measurement screen or the
 * weekly web report.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.presenter.home.HomePresenter;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.view.contract.home.InputView;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.base.web.WebViewActivity;
import com.norvefen.mobileglucose.view.impl.me.reminder.ReminderSetting;
import com.norvefen.mobileglucose.view.impl.measure.AudioGlucoseMeasure;
import com.norvefen.mobileglucose.view.widget.ExpandableTextView;
import com.norvefen.mobileglucose.view.widget.RippleView;

import de.greenrobot.event.EventBus;

/**
 * 首页
 */
public class Home extends BaseFragment implements Toolbar.OnMenuItemClickListener, InputView {

    @Bind(R.id.text_last_val)
    TextView mLastValue;
    @Bind(R.id.img_target)
    ImageView mTarget;
    @Bind(R.id.text_tip)
    ExpandableTextView mTip;
    @Bind(R.id.text_level)
    TextView mLevel;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ripple_view)
    RippleView rippleView;
    @Bind(R.id.layout_empty)
    ViewGroup mLayoutEmpty;
    @Bind(R.id.layout_last)
    ViewGroup mLayoutLast;
    private HomePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is not stored here. The presenter field is set only through
        // setPresenter, and onViewCreated and onEventMainThread dereference it, so it must be set
        // before the view is created.
        new HomePresenter(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Undone in onDestroy(). Keep the two paired so EventBus does not keep delivering to this
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is a custom TextView inside the toolbar layout, not the toolbar's own title.
        TextView textView = (TextView) toolbar.findViewById(R.id.text_title);
        textView.setText(R.string.title_main);

        toolbar.setNavigationIcon(R.drawable.ic_scan);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActions.scan(Home.this);
            }
        });
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setOnMenuItemClickListener(this);

        //开始渲染水波纹
        rippleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Waits for the first layout pass so the ripple starts once the view has a size. The
            // listener then removes itself so that later layouts do not restart it.
            @Override
            public void onGlobalLayout() {
                rippleView.startRipple();
                rippleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //显示最近一次测量
        presenter.showLatestMeasurement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开始二维码扫描
     */
    public void startQRScan() {
        QRScan.start(getContext());
    }

    /**
     * 显示相机被拒
     */
    public void showCameraPermissionDenied() {
        // Shown when the camera permission is refused, because scanning cannot work without it.
        showMessage("未获取相机权限，将无法使用扫描功能");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to HomeActions with this fragment, which pairs with the scan
        // request made from the navigation icon.
        HomeActions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void setLatestValue(String value) {
        mLastValue.setText(value);
    }

    @Override
    public void setAdvice(String advice) {
        mTip.setOriginal(advice);
    }

    @Override
    public void setTargetIcon(int iconRes) {
        mTarget.setImageResource(iconRes);
    }

    @OnClick(R.id.text_tip)
    public void clickTip() {
        mTip.toggleExpanded();
    }

    @Override
    public void setLevel(int level) {
        // The level is turned into a resource key. For example, level 3 gives "glucose_level_3",
        // which selects both the colour and the label text, so each level used needs matching
        // entries.
        int color = ContextCompat.getColor(getContext(), GlucoseLevelUtils.getColorResId("glucose_level_" + level));
        // Only a GradientDrawable background is recoloured. Any other background is left as is,
        // while the label text and the value colour are still updated below.
        if (mLevel.getBackground() instanceof GradientDrawable) {
            GradientDrawable bg = (GradientDrawable) mLevel.getBackground();
            bg.setColor(color);
        }
        mLevel.setText(GlucoseLevelUtils.getString("glucose_level_" + level));
        mLastValue.setTextColor(color);
    }

    @Override
    public void showNoMeasurement() {
        // The empty and last-measurement layouts are shown one at a time. showLatestMeasurement
        // below reverses these two lines.
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutLast.setVisibility(View.GONE);
    }

    @Override
    public void showLatestMeasurement() {
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutLast.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.button_measure)
    public void goMeasure(View v) {
        // The extra "receiver" is set to false for the measurement screen.
        Intent intent = new Intent(getContext(), AudioGlucoseMeasure.class).putExtra("receiver", false);
        // On API 21 and up, the button's centre is passed in window coordinates less the status
        // bar height. For example, a button at (100, 800) sized 200×100 with a 72 px status bar
        // gives x = 200 and y = 850 − 72 = 778. Integer division drops odd half-pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            int[] loc = new int[2];
            v.getLocationInWindow(loc);
            intent.putExtra("x", loc[0] + v.getWidth() / 2).putExtra("y", loc[1] + v.getHeight() / 2 - getStatusBarHeight());
        }
        getContext().startActivity(intent);
    }

    @OnClick(R.id.layout_weekly)
    public void viewWeekly() {
        // The session token is appended unencoded to the server URL as the AccessToken query
        // parameter.
        WebViewActivity.start(getContext(), Prefs.getServerUrl() + "/Glucose/WeekReport/LastWeek?AccessToken=" + Session.getInstance().getToken());
    }

    public void onEventMainThread(Event event) {
        // Only event types 2, 4 and 5 trigger a reload of the latest measurement. Other types are
        // ignored.
        if (event.type == 2 || event.type == 4 || event.type == 5) {
            presenter.showLatestMeasurement();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // action_timer is the only item acted on, yet the method returns true for every item,
            // marking each click as consumed.
            case R.id.action_timer:
                ReminderSetting.start(getContext());
                break;
        }
        return true;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // The status bar height is looked up from the system "android" dimen resource by name.
        // getIdentifier returns 0 when the name is not found, so the result then stays 0 and no
        // offset is applied.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
