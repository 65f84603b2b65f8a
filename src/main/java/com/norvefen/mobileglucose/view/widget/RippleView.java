/*
 * Draws three concentric filled circles, each fading as it grows. startRipple animates the first
 * two radii from a 70 dp base to half the view width and back without end, with the second offset
 * by 350 ms; the third stays at the base. Each animation frame stores its radius and asks for a
 * redraw, and onDraw sets every circle's alpha from its radius.
 */
package com.norvefen.mobileglucose.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.util.LocalDisplay;

public class RippleView extends View {

    private int baseRadius;
    private boolean running;
    private Integer radius1;
    private Integer radius2;
    private Integer radius3;
    private int width;
    private int height;
    private int centerX;

    private Paint paint;
    private ValueAnimator expandAnimator;
    private ValueAnimator delayedAnimator;

    public RippleView(Context context) {
        super(context);
        initialize();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initialize();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        baseRadius = LocalDisplay.dp2px(70);
        radius1 = baseRadius;
        radius2 = baseRadius;
        radius3 = baseRadius;

        //创建扩散圆动画实例
        expandAnimator = createAnimator(2000, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius1 = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        delayedAnimator = createAnimator(2000, 350, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius2 = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing happens with the origin at the view center, so each radius is measured from
        // there.
        canvas.translate(width / 2, height / 2);
        paint.setAlpha(alphaFor(radius1));
        canvas.drawCircle(0, 0, radius1, paint);
        paint.setAlpha(alphaFor(radius2));
        canvas.drawCircle(0, 0, radius2, paint);
        paint.setAlpha(alphaFor(radius3));
        canvas.drawCircle(0, 0, radius3, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // centerX is half the width, the radius at which the circles stop growing and are at their
        // faintest.
        centerX = w / 2;
    }

    /**
     * 根据宽高计算出最小值，View永远是正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used, not the measure modes: specs of 1080 and 600 give a 600 by 600
        // view.
        int sp = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(sp, sp);
    }

    private ValueAnimator createAnimator(long duration, long startDelay, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        // REVERSE with infinite repeats makes each circle grow for 2000 ms, then shrink for 2000
        // ms, without end. The start delay applies only once, so the 350 ms offset persists as a
        // phase shift.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setTarget(this);
        animator.addUpdateListener(listener);
        return animator;
    }

    private int alphaFor(float radius) {
        // With centerX 200, a radius of 200 gives (1.2 - 1) * 255 = 51 and a radius of 140 gives
        // 127. centerX must have been set by a size change before this divides by it.
        return (int) ((1.2f - radius / centerX) * 255);
    }

    public void startRipple() {
        running = true;
        // The end values are taken from centerX at call time, so call this after the view has its
        // size; before that centerX is 0 and the circles would shrink from the base radius to 0.
        expandAnimator.setIntValues(baseRadius, centerX);
        delayedAnimator.setIntValues(baseRadius, centerX);
        expandAnimator.start();
        delayedAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The repeating animators would otherwise run on and hold this view.
        expandAnimator.cancel();
        delayedAnimator.cancel();
    }

}
