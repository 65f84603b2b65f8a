/*
 * Runs the glucose measurement screen as the MeasureView that AudioGlucoseMeasurePresenter drives,
 * once recording permission is granted. onCreate sets the theme, keeps the screen on, binds views,
 * prepares the sliding hint animations, optionally plays a circular reveal, creates the presenter
 * and asks for permission. The presenter then reports progress through showProcedure and the other
 * view callbacks, and a reading hands off to MeasureResult. The presenter, the handler and both
 * animators are shared state that onPause and onDestroy save or release.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.lib.util.GlucoseLevelUtils;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.measure.presenter.AudioGlucoseMeasurePresenter;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.measure.MeasureView;

import in.srain.cube.util.LocalDisplay;
import pl.droidsonroids.gif.GifImageView;

/**
 * 手机血糖仪测量
 */
public class AudioGlucoseMeasure extends BaseActivity2 implements MeasureView {

    @Bind(R.id.root) View rootView;
    @Bind(R.id.text_procedure) TextView mProcedure;
    @Bind(R.id.text_tip) TextView mTip;
    @Bind(R.id.image_gif) GifImageView mGif;
    @Bind(R.id.progress) ProgressBar connectingProgress;
    @Bind(R.id.text_sleep_count) TextView mSleepCount;
    @Bind(R.id.text_code) TextView mCode;
    @Bind(R.id.layout_normal) ViewGroup mLayoutNormal;
    @Bind(R.id.layout_code) ViewGroup mLayoutCode;
    @Bind(R.id.layout_count) ViewGroup mLayoutCount;

    private ObjectAnimator normalAnimator;
    private ObjectAnimator codeAnimator;
    /**
     * Both animators post their delayed resumes on this handler, so
     * removeCallbacksAndMessages(null) in onDestroy drops every pending resume at once.
     */
    private Handler handler = new Handler();
    protected String serialNumber;
    protected String devicePair;

    /**
     * Assigned only through setPresenter; onPause, onDestroy and onBackPressed dereference it, so
     * setPresenter must have been called before those run.
     */
    private AudioGlucoseMeasurePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_glucose_measure;
    }

    @Override
    protected int getTitleResId() {
        return R.string.measure_glu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate because Android applies a theme only to views
        // inflated after setTheme. Launches without an "x" extra switch to AppTheme.
        applyTheme();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        setupAnimators();
        showRootView();
        // The constructed presenter is not kept here; the third argument forwards the "receiver"
        // extra, which is false when start(Context) was used.
        new AudioGlucoseMeasurePresenter(this, this,
                getIntent().getBooleanExtra("receiver", false));
        AudioPermissions.requestPermission(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.saveConnectState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        normalAnimator.cancel();
        codeAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
    }

    public void startMeasure() {
        presenter.onStart();
    }

    public void onPermissionDenied() {
        showToast("未获取录音权限，无法使用手机血糖仪");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AudioPermissions.handleRequestResult(this, requestCode, grantResults);
    }

    /**
     * Each animator moves its layout for 1000 ms, repeats forever in reverse, and holds 3000 ms on
     * every repeat. The code layout moves from -SCREEN_WIDTH_PIXELS to 0 while the normal layout
     * moves from 0 to SCREEN_WIDTH_PIXELS, so the two slide by the same offset.
     */
    private void setupAnimators() {
        codeAnimator = ObjectAnimator.ofFloat(mLayoutCode, "translationX", -LocalDisplay.SCREEN_WIDTH_PIXELS, 0);
        codeAnimator.setDuration(1000);
        codeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        codeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        codeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The hold works by pausing here and posting a resume on the shared handler; that
                // pending post is what onDestroy removes.
                codeAnimator.pause();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        codeAnimator.resume();
                    }
                }, 3000);
            }
        });

        normalAnimator = ObjectAnimator.ofFloat(mLayoutNormal, "translationX", 0, LocalDisplay.SCREEN_WIDTH_PIXELS);
        normalAnimator.setDuration(1000);
        normalAnimator.setRepeatCount(ValueAnimator.INFINITE);
        normalAnimator.setRepeatMode(ValueAnimator.REVERSE);
        normalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                normalAnimator.pause();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        normalAnimator.resume();
                    }
                }, 3000);
            }
        });
        // Places the code layout one screen width to the left, matching the animator's start
        // value, so it stays hidden before any animation runs.
        mLayoutCode.setTranslationX(-LocalDisplay.SCREEN_WIDTH_PIXELS);
    }

    private void startAnimations() {
        // Both start together so the layouts slide in step; e.g. on a 1080 px screen, halfway
        // through a slide the normal layout sits at 540 and the code layout at -540.
        normalAnimator.start();
        codeAnimator.start();
    }

    private void stopAnimations() {
        // The translations are reset by hand after end, so the normal layout returns to 0 and the
        // code layout goes off screen again, whatever point the animators had reached.
        normalAnimator.end();
        codeAnimator.end();
        mLayoutCode.setTranslationX(-LocalDisplay.SCREEN_WIDTH_PIXELS);
        mLayoutNormal.setTranslationX(0);
    }

    private void applyTheme() {
        if (!getIntent().hasExtra("x")) { // has no reveal
            setTheme(R.style.AppTheme);
        }
    }

    private void showRootView() {
        // Below Lollipop the root is shown at once; from Lollipop on it is revealed only when both
        // "x" and "y" extras are present, with -1 meaning absent.
        if (SDK_INT >= LOLLIPOP) {
            final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            final int x = getIntent().getIntExtra("x", -1);
            final int y = getIntent().getIntExtra("y", -1);
            if (x != -1 && y != -1) { // has reveal
                if (viewTreeObserver.isAlive()) {
                    // The reveal waits for the first global layout because the root has no width
                    // or height before it; the listener removes itself so the reveal plays once.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            revealView(rootView, x, y);
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(LOLLIPOP)
    private void revealView(View view, int x, int y) {
        // The circle grows from a radius of 164 (20 × 8.2) to 1.1 times the longer side, e.g. 1080
        // by 1920 gives 2112, centred on the launch point.
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y,
                (float) (20 * 8.2),
                (float) (Math.max(view.getWidth(), view.getHeight()) * 1.1));
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public void showProcedure(int state) {
        // Strings and the gif are found by name from the state, e.g. state 4 uses
        // "audio_procedure_4", "tip_audio_procedure_4" and "procedure_4".
        mProcedure.setText(GlucoseLevelUtils.getString("audio_procedure_" + state));
        mTip.setText(GlucoseLevelUtils.getString("tip_audio_procedure_" + state));
        mGif.setImageResource(GlucoseLevelUtils.getDrawableResId("procedure_" + state));
        // The progress bar is shown only in state 2; only state 4 shows the countdown layout and
        // runs the slide, and every other state stops the slide and resets it.
        connectingProgress.setVisibility(state == 2 ? View.VISIBLE : View
                .GONE);
        mLayoutCount.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        if (state == 4) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    @Override
    public void showMeasure(int sequence, float value, String serialNumber) {
        MeasureResult.start(this, value, serialNumber);
        finish();
    }

    @Override
    public void showErrorTip(int type) {
        ErrorTip.start(this, type);
    }

    @Override
    public void showMeterAsleep() {
        mProcedure.setText(R.string.audio_glucose_sleep);
        // Sleep clears the tip, hides the countdown and progress, stops the slide and opens
        // ErrorTip with type 100; a failed connection uses type 0.
        mTip.setText(null);
        mLayoutCount.setVisibility(View.GONE);
        connectingProgress.setVisibility(View.GONE);
        stopAnimations();
        ErrorTip.start(this, 100);
    }

    @Override
    public void showConnectFailed() {
        mProcedure.setText(R.string.audio_connection_fail);
        ErrorTip.start(this, 0);
    }

    /**
     * The device pair is stored, not shown.
     */
    @Override
    public void setDevicePair(String pair) {
        devicePair = pair;
    }

    @Override
    public void setSleepCountdown(String seconds) {
        mSleepCount.setText(getString(R.string.seconds, seconds));
    }

    /**
     * Hides the back arrow. showBackButton puts it back.
     */
    @Override
    public void hideBackButton() {
        getToolbar().setNavigationIcon(null);
    }

    @Override
    public void showBackButton() {
        getToolbar().setNavigationIcon(R.drawable.btn_back);
    }

    /**
     * The serial number is stored, not shown.
     */
    @Override
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void setStripCode(String code) {
        mCode.setText(code);
    }


    @Override
    public void onBackPressed() {
        // Back is honoured only while presenter.isNotFinished() returns true; otherwise the press
        // is ignored.
        if (presenter.isNotFinished()) {
            super.onBackPressed();
        }
    }

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean isReceiver) {
        Intent starter = new Intent(context, AudioGlucoseMeasure.class);
        starter.putExtra("receiver", isReceiver);
        context.startActivity(starter);
    }

    @Override
    public void setPresenter(AudioGlucoseMeasurePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showState(int msg) {
        showToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }
}
