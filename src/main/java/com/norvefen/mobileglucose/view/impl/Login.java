/*
 * Two-step phone login: the user enters a phone number, a code is requested through the presenter,
 * and the entered code is then sent for login. Both steps are fragments shown in a stack view
 * whose touch input is swallowed, so pages change only in code. The fragments call back into the
 * activity, which forwards to the presenter, and the presenter's results come back through the
 * HomeView methods, which reach into the steps by fixed list position. A successful login opens
 * the main screen and closes this one.
 */
package com.norvefen.mobileglucose.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bartoszlipinski.flippablestackview.FlippableStackView;
import com.bartoszlipinski.flippablestackview.StackPageTransformer;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.presenter.LoginPresenter;
import com.norvefen.mobileglucose.util.PhoneUtils;
import com.norvefen.mobileglucose.view.contract.HomeView;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.base.BaseFragment;
import com.norvefen.mobileglucose.view.widget.AuthCodeButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Login extends BaseActivity2 implements HomeView {
    /**
     * Set only through setPresenter; login, sendCode and resendCode dereference it, so they must
     * not run before it is set.
     */
    private LoginPresenter presenter;
    private List<Fragment> steps;
    @Bind(R.id.stack) FlippableStackView stackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupSteps();
        // The new instance is not stored here; the presenter field stays null unless setPresenter
        // is called with it.
        new LoginPresenter(this, this);
    }

    private void setupSteps() {
        // Order is fixed: index 0 is Two and index 1 is One. The casts in showLoading, showCodeSent,
        // hideLoading and resendCode depend on it.
        steps = new ArrayList<>();
        steps.add(new Two());
        steps.add(new One());

        stackView.initStack(3, StackPageTransformer.Orientation.VERTICAL, 0.9f, 0.8f, 1,
                StackPageTransformer.Gravity.CENTER);
        stackView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from flipping between the steps by hand.
                return true;
            }
        });
        // The adapter serves the steps list by position, in the order above. After a restart the
        // restored steps take the new ones' places in the list.
        stackView.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return steps.get(position);
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment step = (Fragment) super.instantiateItem(container, position);
                // The pager may return an existing fragment for this position, such as one the
                // fragment manager restored; storing it keeps the casts elsewhere pointing at the
                // fragment that is actually shown.
                steps.set(position, step);
                return step;
            }
            @Override
            public int getCount() {
                return steps.size();
            }
        });
    }

    public void login(String code) {
        presenter.login(code);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, Login.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login;
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showState(int stateRes) {
        showToast(stateRes);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Disables the phone step's next button and shows the sending label while the code request
     * runs; hideLoading restores the label and clickability.
     */
    @Override
    public void showLoading() {
        ((One) steps.get(1)).setSendingState();
    }

    /**
     * Moves the stack to position 0, which holds the code step, then starts the resend countdown
     * and shows which phone the code was sent to.
     */
    @Override
    public void showCodeSent(String phone) {
        resetStack();
        ((Two) steps.get(0)).authCodeButton.startCountDown();
        ((Two)steps.get(0)).mSent.setText(getString(R.string.code_sent_to, phone));

    }

    @Override
    public void hideLoading() {
        ((One)steps.get(1)).setNextState();
    }

    @Override
    public void showLoggingIn() {
        showProgress(R.string.logining);
    }

    @Override
    public void onLoggedIn() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Only the progress is dismissed; the page does not change, so the user can retry from the
     * code step.
     */
    @Override
    public void onLoginFailed() {
        hideProgress();
    }

    public static class One extends BaseFragment {
        @Bind(R.id.edit_mobile) TextInputEditText mPhone;
        @Bind(R.id.button_next) Button buttonNex;
        String phone;
        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.login_step_1, container, false);
        }

        /**
         * Validates the typed number and, only if it passes, stores it in the phone field, which
         * the local variable shadows, so resendCode can reuse it, then asks the host activity to
         * send the code. Invalid input only sets an error on the field.
         */
        @OnClick(R.id.button_next) public void goNext() {
            String phone = mPhone.getText().toString();
            if (validatePhone(phone)) {
                this.phone = phone;
                ((Login)getHostActivity()).sendCode(phone);
            }
        }

        public void setNextState() {
            buttonNex.setText(R.string.next);
            buttonNex.setClickable(true);
        }

        /**
         * setClickable toggles click handling only; the button's enabled state is left as it is.
         */
        public void setSendingState() {
            buttonNex.setText(R.string.sending);
            buttonNex.setClickable(false);
        }

        /**
         * Empty input and a number rejected by PhoneUtils each get their own error message; only a
         * non-empty number that passes returns true.
         */
        private boolean validatePhone(String phone) {
            boolean valid = false;
            if (TextUtils.isEmpty(phone)) {
                mPhone.setError(getString(R.string.hint_input_mobile_phone));
            } else if (!PhoneUtils.isMobilePhone(phone)) {
                mPhone.setError(getString(R.string.invalid_mobile_phone));
            } else {
                valid = true;
            }
            return valid;
        }
    }

    public static class Two extends BaseFragment {
        @Bind(R.id.button_auth) AuthCodeButton authCodeButton;
        @Bind(R.id.text_sent_tip) TextView mSent;
        @Bind(R.id.edit_code) TextInputEditText mCodeEdit;

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.login_step_2, container, false);
        }

        /**
         * An empty code sets an error on the input and sends nothing; otherwise the code goes to
         * the host activity's login.
         */
        @OnClick(R.id.button_login) public void doLogin() {
            String code = mCodeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                mCodeEdit.setError(getString(R.string.hint_input_auth_code));
            } else {
                ((Login)getHostActivity()).login(code);
            }
        }

        /**
         * Resends to the number the phone step last accepted, through the activity's resendCode.
         */
        @OnClick(R.id.button_auth) public void sentCode() {
            ((Login)getHostActivity()).resendCode();
        }
    }

    // Animated page switch through the pager's non-public method, falls back to a plain switch
    void resetStack() {
        try {
            // The lookup signature must be (int, boolean, boolean, int); if the pager has no such
            // declared method, the exception sends control to the fallback below.
            Method setCurrentItemInternal = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
            setCurrentItemInternal.setAccessible(true);
            setCurrentItemInternal.invoke(stackView, 0, true, false, 550);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the reflective call, such as a missing or inaccessible method, falls
            // back to the public setCurrentItem, which still switches to item 0.
            stackView.setCurrentItem(0);
        }
    }

    void sendCode(String phone) {
        presenter.sendCode(phone);
    }

    void resendCode() {
        // Reads the phone field of the step at position 1; it is null if goNext has not accepted a
        // number in that fragment.
        presenter.sendCode(((One)steps.get(1)).phone);
    }
}
