/*
 * Draws a gauge made of a background arc, a progress arc over it, an outer ring shaded by a sweep
 * gradient, and a dot at the end of the progress. init fixes colors and sizes from attributes,
 * onMeasure derives the square geometry and the gradient from the view size, and onDraw reads
 * progress on each frame. Progress arrives through setProgress, either directly or once per frame
 * from the ObjectAnimator that setProgressAnimated starts.
 */
package com.norvefen.mobileglucose.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.norvefen.mobileglucose.R;

public class DashboardView extends View {

    private int startAngle = 0;
    /**
     * sweepAngle is the gauge's angular length in degrees; progress is mapped onto it as progress
     * / maxProgress.
     */
    private int sweepAngle = 200;
    private RectF arcRect = new RectF();
    private RectF ringRect = new RectF();
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint ringPaint;
    private Paint dotPaint;
    private int maxProgress = 100;
    private int progress = 0;
    private SweepGradient sweepGradient;
    private int radius;
    private int innerRadius;
    private int dotY;
    private int dotX;
    private float arcInset;

    public DashboardView(Context context) {
        super(context);
        init(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int backgroundColor = 0xff888888;
        int progressColor = 0xffff0000;
        float backgroundThickness = 10;
        float logoRadius = 15;
        float ringRadius = 40;
        arcInset = 50;
        if (attrs != null) {
            // Attributes are read by index 0 to 6 of the DashboardView styleable, so their order
            // in that declaration must match these reads; the defaults repeat the values above, in
            // pixels.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView);
            backgroundColor = a.getColor(0, 0xff888888);
            progressColor = a.getColor(1, 0xffff0000);
            backgroundThickness = a.getDimension(2, 10);
            logoRadius = a.getDimension(3, 15);
            arcInset = a.getDimension(4, 50);
            ringRadius = a.getDimension(5, 40);
            sweepAngle = a.getInteger(6, 200);
            a.recycle();
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundThickness);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(backgroundThickness);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring's thickness is this stroke width, centered on ringRect's edge.
        ringPaint.setStrokeWidth(ringRadius);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The dot is drawn as a circle of radius 1, so its visible size comes from this stroke
        // width.
        dotPaint.setStrokeWidth(logoRadius);
        dotPaint.setColor(progressColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        // Geometry example: a view 600 wide and 400 high with an inset of 50 gives min 400, radius
        // 200, innerRadius 150, left 100, and an arcRect from (150, 50) to (450, 350), plus
        // padding.
        radius = min / 2;
        innerRadius = (int) (radius - arcInset);
        float top = (height / 2) - (min / 2) + this.getPaddingTop();
        float left = (width / 2) - (min / 2) + this.getPaddingLeft();
        this.arcRect.set(left + arcInset, top + arcInset, left + min - arcInset, top + min - arcInset);
        this.ringRect.set(left, top, left + min, top + min);
        // The first and last stops are the same color, so the gradient meets itself at the arc's
        // start. Shaders follow the canvas transform, so the rotation in onDraw turns the gradient
        // along with the arcs.
        sweepGradient = new SweepGradient(ringRect.centerX(), ringRect.centerY(),
                new int[]{0xff0aa9eb, 0xffabc325, 0xffffa100, 0xffe33d51, 0xff0aa9eb},
                new float[]{0, 0.30f, 0.41f, 0.64f, 1});
        ringPaint.setShader(sweepGradient);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rotate
        canvas.rotate(180 - (sweepAngle - 180) / 2, arcRect.centerX(), arcRect.centerY());
        // draw arc background
        float progressAngle = (float) progress / maxProgress * sweepAngle;
        canvas.drawArc(arcRect, startAngle, this.sweepAngle, false, backgroundPaint);
        canvas.drawArc(arcRect, startAngle, progressAngle, false, progressPaint);
        canvas.drawArc(ringRect, startAngle, this.sweepAngle, false, ringPaint);

        canvas.translate(arcRect.centerX(), arcRect.centerY());
        // innerRadius equals half of arcRect's width, so after translating to the center the dot
        // sits on the arc's stroke at the end of the progress arc.
        dotY = (int) (innerRadius * Math.sin(Math.toRadians(progressAngle)));
        dotX = (int) (innerRadius * Math.cos(Math.toRadians(progressAngle)));
        canvas.drawCircle(dotX, dotY, 1, dotPaint);
    }

    public void setProgress(int progress) {
        // Clamping uses the fixed bounds 0 and 100, not maxProgress.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgressAnimated(int progress, boolean animated) {
        if (animated) {
            // ObjectAnimator drives the progress property through setProgress and getProgress by
            // name, so renaming them breaks the animation; it runs for 800 ms from the current
            // value.
            final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "progress", this.progress, progress);
            objectAnimator.setDuration(800);
            objectAnimator.start();
        } else {
            setProgress(progress);
        }
    }


    public int getProgress() {
        return progress;
    }

    // steps the progress towards message.arg1 one unit every 25 ms
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each step moves progress one unit toward arg1 and reschedules itself after 25 ms
            // until the two match. Only even values redraw, so going from 10 to 20 takes about 250
            // ms with 5 redraws. Values set here skip the clamping in setProgress.
            if (message.what == 0) {
                int target = message.arg1;
                if (progress != target) {
                    if (progress < target) {
                        progress++;
                        if (progress % 2 == 0) {
                            postInvalidate();
                        }
                        Message delay = progressHandler.obtainMessage(0);
                        delay.arg1 = target;
                        progressHandler.sendMessageDelayed(delay, 25L);
                    } else {
                        progress--;
                        if (progress % 2 == 0) {
                            postInvalidate();
                        }
                        Message delay = progressHandler.obtainMessage(0);
                        delay.arg1 = target;
                        progressHandler.sendMessageDelayed(delay, 25L);
                    }
                }
            }
            return true;
        }
    });

}
