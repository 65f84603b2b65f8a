/*
 * Shows four numeric inputs, a min and a max for limosis and for non-limosis, and hands their text
 * to a TargetPresenter when save is pressed. onCreate binds the views, makes this activity the
 * TextWatcher of every input, and builds the presenter with this activity as its view. The
 * presenter reaches the screen through the AccountView callbacks, which fill the inputs, show
 * errors or messages and report the finished save. Each edit is clamped by afterTextChanged, and
 * save itself checks only that no field is empty.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.user.TargetPresenter;
import com.norvefen.mobileglucose.view.contract.setting.AccountView;
import com.norvefen.mobileglucose.view.base.BaseActivity2;

public class MyTarget extends BaseActivity2 implements TextWatcher,AccountView {

    @Bind(R.id.edit_min_limosis)
    TextInputEditText mEditMinLimosis;
    @Bind(R.id.edit_max_limosis)
    TextInputEditText mEditMaxLimosis;
    @Bind(R.id.edit_min_non_limosis)
    TextInputEditText mEditMinNonLimosis;
    @Bind(R.id.edit_max_non_limosis)
    TextInputEditText mEditMaxNonLimosis;

    private TargetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before bindTextWatchers, which dereferences all four fields.
        ButterKnife.bind(this);
        bindTextWatchers();
        // The new presenter is not kept here, so the presenter field is filled only if
        // setPresenter is called with it.
        new TargetPresenter(this,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_target;
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_target;
    }

    private void bindTextWatchers(){
        mEditMinLimosis.addTextChangedListener(this);
        mEditMaxLimosis.addTextChangedListener(this);
        mEditMinNonLimosis.addTextChangedListener(this);
        mEditMaxNonLimosis.addTextChangedListener(this);
    }

    //启动活动
    public static void start(Context context) {
        Intent starter = new Intent(context, MyTarget.class);
        context.startActivity(starter);
    }

    @Override
    public void setPresenter(TargetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showState(int what) {
        showToast(what);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setNLimosisMax(String value) {
        mEditMaxNonLimosis.setText(value);
    }

    @Override
    public void setNLimosisMin(String value) {
        mEditMinNonLimosis.setText(value);
    }

    @Override
    public void setLimosisMax(String value) {
        mEditMaxLimosis.setText(value);
    }

    @Override
    public void setLimosisMin(String value) {
        mEditMinLimosis.setText(value);
    }

    @Override
    public void onSaveFinished() {
        // Subscribers on the default EventBus receive an event of type 5 before the screen closes.
        de.greenrobot.event.EventBus.getDefault().post(Event.createWithType(5));
        finish();
    }

    @Override
    public void showLimosisRangeError() {
        // The presenter uses these two callbacks to flag a max below its min: this one for
        // limosis, showNonLimosisRangeError for non-limosis.
        mEditMaxLimosis.setError(getString(R.string.max_less_than_min));
    }

    @Override
    public void showNonLimosisRangeError() {
        mEditMaxNonLimosis.setError(getString(R.string.max_less_than_min));
    }

    @OnClick(R.id.button_save)
    public void save(){
        hideKeyboard();
        // The && chain stops at the first empty field, so only that field gets an error mark.
        // Nothing reaches the presenter unless all four fields hold text.
        if (validateInput(mEditMinLimosis) && validateInput(mEditMaxLimosis) &&
                validateInput(mEditMinNonLimosis) && validateInput(mEditMaxNonLimosis)) {
            presenter.saveTarget(mEditMinLimosis.getText().toString(),mEditMaxLimosis.getText().toString(),
                    mEditMinNonLimosis.getText().toString(),mEditMaxNonLimosis.getText().toString());
        }
    }

    /**
     * An empty field is marked with an error and the check returns false. A non-empty field is
     * left untouched, so an earlier error mark is not cleared here.
     */
    private boolean validateInput(TextInputEditText edit) {
        boolean pass = true;
        if (TextUtils.isEmpty(edit.getText().toString())) {
            edit.setError("请输入数值");
            pass = false;
        }
        return pass;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clamp to 1.0..33.3 and keep at most one decimal place; a lone point waits for digits
        if (s.length() > 0 && !".".equals(s.toString())) {
            // Editing s inside afterTextChanged makes the watcher run again on the new text. The
            // replacements 33.3 and 1.0 are already in range with one decimal, so that second pass
            // leaves them alone. Typing 4 and then 0 gives 40, which becomes 33.3, and a typed 0
            // becomes 1.0 at once.
            if (Float.valueOf(s.toString()) > 33.3f) {
                s.replace(0, s.length(), "33.3");
            } else if (Float.valueOf(s.toString()) < 1.0f) {
                s.replace(0, s.length(), "1.0");
            }else if (s.length() == 4) {
                String[] ns = s.toString().split("\\.");
                if (ns.length == 2 && ns[1].length() > 1) {
                    s.delete(3, 4);
                }
            }
        }
    }
}
