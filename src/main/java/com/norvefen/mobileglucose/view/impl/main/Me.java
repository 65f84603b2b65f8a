/*
 * Shows the signed-in user's avatar and display name, and offers entry points to profile editing
 * and the other personal screens. The profile is read from the session when the view is created.
 * It is read again when an EventBus event of type 1 arrives, so edits made elsewhere show without
 * recreating the fragment. One click handler switches on the view id. It opens native screens, or
 * web pages whose URLs carry the session token.
 */
package com.norvefen.mobileglucose.view.impl.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.util.ImageUtils;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.base.web.WebViewActivity;
import com.norvefen.mobileglucose.view.impl.me.AccountEditor;
import com.norvefen.mobileglucose.view.impl.me.MyTarget;
import com.norvefen.mobileglucose.view.impl.me.MyWxCode;
import com.norvefen.mobileglucose.view.impl.me.Settings;
import com.norvefen.mobileglucose.view.impl.me.reminder.ReminderSetting;
import com.norvefen.mobileglucose.view.impl.me.strip.MyStrip;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户信息以及一些常用入口
 */
public class Me extends BaseFragment {

    @Bind(R.id.img_user_head)
    CircleImageView mHead;
    @Bind(R.id.text_user_name)
    TextView mName;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and undone in onDestroy, so events can
        // arrive while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = (TextView) toolbar.findViewById(R.id.text_title);
        textView.setText(R.string.me);

        // The bound views exist here, so the profile can be drawn as soon as the layout is ready.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadUserInfo() {
        // The session must hold an account. The avatar is loaded from its photo path, and the name
        // falls back to the mobile number when the user name is null or empty.
        Account account = Session.getInstance().getAccount();
        ImageUtils.loadHead(this, account.getPhotoPath(), mHead);
        mName.setText(TextUtils.isEmpty(account.getUserName()) ? account.getMobile() : account.getUserName());
    }

    /**
     * Each id listed here needs a matching case below. A listed id without one is bound but does
     * nothing when clicked.
     */
    @OnClick({R.id.img_user_head, R.id.text_favourite, R.id.text_weekly, R.id.text_target,
            R.id.text_reminder, R.id.text_my_qr, R.id.text_my_strip, R.id.text_settings})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.img_user_head:
                // Receives the activity and the avatar view instead of the plain context used by
                // the other entries.
                AccountEditor.start(getActivity(), mHead);
                break;
            case R.id.text_favourite:
                // This web page and the weekly report below both append the session token
                // unencoded as the AccessToken query parameter.
                WebViewActivity.start(getContext(), Prefs.getServerUrl() + "/Glucose/Favorite/Index?AccessToken=" + Session.getInstance().getToken());
                break;
            case R.id.text_weekly:
                WebViewActivity.start(getContext(), Prefs.getServerUrl() + "/Glucose/WeekReport/Index?AccessToken=" + Session.getInstance().getToken());
                break;
            case R.id.text_target:
                MyTarget.start(getContext());
                break;
            case R.id.text_reminder:
                ReminderSetting.start(getContext());
                break;
            case R.id.text_my_qr:
                MyWxCode.start(getContext());
                break;
            case R.id.text_my_strip:
                MyStrip.start(getContext());
                break;
            case R.id.text_settings:
                Settings.start(getContext());
                break;
        }
    }

    public void onEventMainThread(Event event) {
        // Only type 1 reloads the profile. Because this runs on the main thread, a late event
        // after onDestroyView could reach unbound views.
        if (event.type == 1) {
            loadUserInfo();
        }
    }
}
