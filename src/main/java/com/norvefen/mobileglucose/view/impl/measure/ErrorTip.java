/*
 * Shows a full-screen tip for the error code given as the "type" extra, with text and icon found
 * by that code, and keeps the screen on while open. A new intent to a running instance redraws it
 * with the new code, and code 0 turns the close button into a FAQ link. On destroy it posts the
 * last shown code on the default EventBus.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.view.base.BaseActivity;
import com.norvefen.mobileglucose.view.base.web.WebViewActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.util.CLog;

public class ErrorTip extends BaseActivity {
    @Bind(R.id.text_tip)
    TextView mTip;
    @Bind(R.id.image_icon)
    ImageView mErrorIcon;
    @Bind(R.id.button_close)
    Button mCloseButton;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_glu_error_tip);
        initToolbar();
        // Binding must come before updateView, which writes to the bound views.
        ButterKnife.bind(this);
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event carries the code in flag, so the last code shown, including one delivered
        // through onNewIntent, reaches listeners.
        postMeasureEvent();
    }

    private void updateView() {
        // A missing extra gives -1, which then goes through the same resource lookups as any other
        // code.
        mType = getIntent().getIntExtra("type", -1);
        CLog.d("ErrorTip", "Type: "+ mType);
        int resId = GlucoseLevelUtils.getStringResId("audio_error_tip_" + mType);
        int iconResId = GlucoseLevelUtils.getDrawableResId("ic_error_tip_" + mType);
        // A resource id of 0 means no tip exists for this code, so the unknown-error string is
        // formatted with the code; otherwise the tip string gets a line break and an opening and
        // closing font tag as its three arguments and is rendered as HTML.
        CharSequence text = resId == 0 ? getString(R.string.audio_error_unknown, String.valueOf(mType))
                : Html.fromHtml(getString(resId, "<br>", "<font color='#FF648A'>", "</font>"));
        mTip.setText(text);
        mTip.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
        // Any code without its own icon falls back to ic_error_tip_0.
        mErrorIcon.setImageResource(iconResId == 0 ? R.drawable.ic_error_tip_0 : iconResId);
        mCloseButton.setText(mType == 0 ? R.string.check_detail_faq : R.string.i_know);
    }

    private void postMeasureEvent() {
        Event event = Event.createWithType(33);
        event.flag = mType;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and updateView would
        // redraw the old code.
        setIntent(intent);
        updateView();
    }

    @OnClick(R.id.button_close)
    public void onIKnowClick() {
        // Type 0 opens the FAQ page instead of closing
        if (mType != 0) {
            finish();
        } else {
            WebViewActivity.start(this, Prefs.getServerUrl() + "/app/FAQ/Index");
        }
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ErrorTip.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
