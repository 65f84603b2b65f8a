/*
 * Displays the signed-in account's avatar, a display name and a QR code image. After onCreate
 * binds the views, loadUserInfo reads the current Account from the Session singleton and fills all
 * three views in one pass. The screen has no other input or state.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.util.ImageUtils;
import com.norvefen.mobileglucose.util.QrCodeUtils;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyWxCode extends BaseActivity2{

    @Bind(R.id.img_code)
    ImageView mCode;
    @Bind(R.id.img_user_head)
    CircleImageView mUserHead;
    @Bind(R.id.text_name)
    TextView mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because loadUserInfo writes into the bound fields.
        ButterKnife.bind(this);
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wx;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_weixn;
    }

    private void loadUserInfo() {
        Account account = Session.getInstance().getAccount();
        ImageUtils.loadHead(this, account.getPhotoPath(), mUserHead);
        // An empty user name falls back to the mobile number.
        mName.setText(TextUtils.isEmpty(account.getUserName()) ? account.getMobile() : account.getUserName());

        // 184 dp is converted to pixels for the device density and used for both width and height,
        // so the code is encoded from a fixed string into a square bitmap.
        int qrcodeSize = in.srain.cube.util.LocalDisplay.dp2px(184.0F);
        mCode.setImageBitmap(QrCodeUtils.encodeQrCode("http://weixin.qq.com/r/WECHAT_ACCOUNT_CODE", qrcodeSize, qrcodeSize));
    }

    //启动活动
    public static void start(Context context) {
        Intent starter = new Intent(context, MyWxCode.class);
        context.startActivity(starter);
    }
}
