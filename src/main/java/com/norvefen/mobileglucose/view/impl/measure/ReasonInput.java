/*
 * Lets the user edit one free-text reason and returns it to the caller. start opens the screen for
 * a result with request code 100 and the current text in the reason extra. onCreate prefills the
 * field from that extra, and saveReason sends the edited text back under the same key with
 * RESULT_OK.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

public class ReasonInput extends BaseActivity2 {

    @Bind(R.id.edit_reason)
    EditText mReasonEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reason_input;
    }

    @Override
    protected int getTitleResId() {
        return R.string.reason_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mReasonEdit.setText(getIntent().getStringExtra("reason"));
    }

    @OnClick(R.id.button_save)
    public void saveReason(){
        Intent data = new Intent();
        data.putExtra("reason", mReasonEdit.getText().toString());
        // Leaving by back sets no result, so the caller sees a cancel and keeps its old text.
        setResult(RESULT_OK, data);
        finish();
    }

    public static void start(Activity context, String reason) {
        Intent starter = new Intent(context, ReasonInput.class);
        starter.putExtra("reason", reason);
        context.startActivityForResult(starter, 100);
    }

}
