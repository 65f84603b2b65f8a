/*
 * Keeps the chart's size, the content rectangle inset within it and the touch matrix that holds
 * the user's zoom and pan. Chart views report their size through setChartDimens and their margins
 * through restrainViewPort; gestures build a candidate matrix, such as with zoom or
 * centerViewPort, and pass it to refresh. refresh copies it into mMatrixTouch and clamps it with
 * limitTransAndScale, which also stores the resulting scale and translation for the getters and
 * zoom checks. The scale-limit setters re-run that clamp on the current matrix, so a new limit
 * takes effect at once.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Holds the chart size, the content rectangle inside it and the touch matrix; every scale setter
 * here re-clamps the touch matrix to the scale and drag limits.
 */
public class ViewPortHandler {
    /**
     * Final, so the reference handed out by getMatrixTouch stays the live matrix for as long as
     * the handler exists.
     */
    protected final Matrix mMatrixTouch = new Matrix();
    // content rect
    protected RectF mContentRect = new RectF();
    // chart width
    protected float mChartWidth = 0.0F;
    // chart height
    protected float mChartHeight = 0.0F;
    // min / max scale Y
    private float mMinScaleY = 1.0F;
    /**
     * Float.MAX_VALUE stands for no upper limit; the max setters turn a 0 argument into it.
     */
    private float mMaxScaleY = Float.MAX_VALUE;
    // min / max scale X
    private float mMinScaleX = 1.0F;
    private float mMaxScaleX = Float.MAX_VALUE;
    // current scale X / Y
    private float mScaleX = 1.0F;
    private float mScaleY = 1.0F;
    // current translation X / Y
    private float mTransX = 0.0F;
    private float mTransY = 0.0F;
    // offsets X / Y
    private float mTransOffsetX = 0.0F;
    /**
     * Drag offsets are kept in pixels; setDragOffsetX and setDragOffsetY convert from dp.
     */
    private float mTransOffsetY = 0.0F;
    protected float[] valsBufferForFitScreen = new float[9];
    protected Matrix mCenterViewPortMatrixBuffer = new Matrix();
    /**
     * Scratch for limitTransAndScale, shared by every call, so calls must not overlap.
     */
    protected final float[] matrixBuffer = new float[9];

    public void setChartDimens(float width, float height) {
        // The offsets are read before the size changes because right and bottom are derived from
        // the old size. For example, with width 100 and rect.right 90, the right offset is 10;
        // after a resize to 200, the rect's right edge becomes 190.
        float offsetLeft = this.offsetLeft();
        float offsetTop = this.offsetTop();
        float offsetRight = this.offsetRight();
        float offsetBottom = this.offsetBottom();
        this.mChartHeight = height;
        this.mChartWidth = width;
        this.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    public boolean hasChartDimens() {
        return this.mChartHeight > 0.0F && this.mChartWidth > 0.0F;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        // Right and bottom are given as insets from the chart's edges, not as coordinates.
        this.mContentRect.set(left, top, this.mChartWidth - right, this.mChartHeight - bottom);
    }

    public float offsetLeft() {
        return this.mContentRect.left;
    }

    public float offsetRight() {
        return this.mChartWidth - this.mContentRect.right;
    }

    public float offsetTop() {
        return this.mContentRect.top;
    }

    public float offsetBottom() {
        return this.mChartHeight - this.mContentRect.bottom;
    }

    public float contentTop() {
        return this.mContentRect.top;
    }

    public float contentLeft() {
        return this.mContentRect.left;
    }

    public float contentRight() {
        return this.mContentRect.right;
    }

    public float contentBottom() {
        return this.mContentRect.bottom;
    }

    public float contentWidth() {
        return this.mContentRect.width();
    }

    public float contentHeight() {
        return this.mContentRect.height();
    }

    public RectF getContentRect() {
        return this.mContentRect;
    }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance(this.mContentRect.centerX(), this.mContentRect.centerY());
    }

    public float getChartHeight() {
        return this.mChartHeight;
    }

    public float getChartWidth() {
        return this.mChartWidth;
    }

    public float getSmallestContentExtension() {
        return Math.min(this.mContentRect.width(), this.mContentRect.height());
    }

    /**
     * Writes only into the caller's matrix; mMatrixTouch is left unchanged and nothing is clamped.
     */
    public void zoom(float scaleX, float scaleY, float x, float y, Matrix savedMatrix) {
        savedMatrix.reset();
        savedMatrix.set(this.mMatrixTouch);
        // postScale scales about the pivot (x, y), so that point stays put on screen.
        savedMatrix.postScale(scaleX, scaleY, x, y);
    }

    public void centerViewPort(float[] valsTouch, View chart) {
        // A shared scratch matrix, so this call reuses it instead of allocating.
        Matrix save = this.mCenterViewPortMatrixBuffer;
        save.reset();
        save.set(this.mMatrixTouch);
        // Moves the point at valsTouch to the content's top-left corner; refresh then clamps it,
        // so near the data's end the point may stop short.
        save.postTranslate(-(valsTouch[0] - this.offsetLeft()), -(valsTouch[1] - this.offsetTop()));
        this.refresh(save, chart, true);
    }

    /**
     * The touch matrix keeps the clamped copy, which is copied back so the caller sees what was
     * actually applied.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        this.mMatrixTouch.set(newMatrix);
        // Clamping happens against the content rectangle, not the whole chart, so the margins stay
        // outside the pannable area.
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
        if(invalidate) {
            chart.invalidate();
        }

        newMatrix.set(this.mMatrixTouch);
        return newMatrix;
    }

    /**
     * Scale is clamped into [min, max]. Translation X is kept in [-(width*(scaleX-1)) - offsetX,
     * offsetX] and Y in [-offsetY, height*(scaleY-1) + offsetY], the offsets being the drag
     * offsets. Example: width 200, scaleX 2, no offset gives X within [-200, 0]. A null rect counts
     * as size 0, so only the drag offsets remain as slack.
     */
    public void limitTransAndScale(Matrix matrix, RectF rect) {
        // Android's Matrix values are ordered so that 0 is scale X, 2 is translate X, 4 is scale Y
        // and 5 is translate Y; the skew and perspective entries pass through unchanged.
        matrix.getValues(this.matrixBuffer);
        float newTransX = this.matrixBuffer[2];
        float newScaleX = this.matrixBuffer[0];
        float newTransY = this.matrixBuffer[5];
        float newScaleY = this.matrixBuffer[4];
        this.mScaleX = Math.min(Math.max(this.mMinScaleX, newScaleX), this.mMaxScaleX);
        this.mScaleY = Math.min(Math.max(this.mMinScaleY, newScaleY), this.mMaxScaleY);
        float width = 0.0F;
        float height = 0.0F;
        if(rect != null) {
            width = rect.width();
            height = rect.height();
        }

        float maxTransX = -width * (this.mScaleX - 1.0F);
        this.mTransX = Math.min(Math.max(newTransX, maxTransX - this.mTransOffsetX),
                this.mTransOffsetX);
        // Y translation is allowed to be positive, and X translation negative, up to the extra
        // height or width the zoom adds.
        float maxTransY = height * (this.mScaleY - 1.0F);
        this.mTransY = Math.max(Math.min(newTransY, maxTransY + this.mTransOffsetY),
                -this.mTransOffsetY);
        this.matrixBuffer[2] = this.mTransX;
        this.matrixBuffer[0] = this.mScaleX;
        this.matrixBuffer[5] = this.mTransY;
        this.matrixBuffer[4] = this.mScaleY;
        matrix.setValues(this.matrixBuffer);
    }

    public void setMinimumScaleX(float xScale) {
        if(xScale < 1.0F) {
            // A minimum below 1 is raised to 1, so the chart can never be zoomed out smaller than
            // its content rectangle.
            xScale = 1.0F;
        }

        this.mMinScaleX = xScale;
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public void setMaximumScaleX(float xScale) {
        if(xScale == 0.0F) {
            // Zero means no limit.
            xScale = Float.MAX_VALUE;
        }

        this.mMaxScaleX = xScale;
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        if(maxScaleX == 0.0F) {
            maxScaleX = Float.MAX_VALUE;
        }

        float newMin = minScaleX;
        if(minScaleX < 1.0F) {
            newMin = 1.0F;
        }

        this.mMinScaleX = newMin;
        this.mMaxScaleX = maxScaleX;
        // Both limits are set before a single clamp, so a new pair that does not overlap the old
        // one is not clamped against a half-updated range.
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public void setMinimumScaleY(float yScale) {
        if(yScale < 1.0F) {
            yScale = 1.0F;
        }

        this.mMinScaleY = yScale;
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public void setMaximumScaleY(float yScale) {
        if(yScale == 0.0F) {
            yScale = Float.MAX_VALUE;
        }

        this.mMaxScaleY = yScale;
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public void setMinMaxScaleY(float minScaleY, float maxScaleY) {
        if(maxScaleY == 0.0F) {
            maxScaleY = Float.MAX_VALUE;
        }

        float newMin = minScaleY;
        if(minScaleY < 1.0F) {
            newMin = 1.0F;
        }

        this.mMinScaleY = newMin;
        this.mMaxScaleY = maxScaleY;
        this.limitTransAndScale(this.mMatrixTouch, this.mContentRect);
    }

    public Matrix getMatrixTouch() {
        return this.mMatrixTouch;
    }

    public boolean isInBoundsX(float x) {
        return this.isInBoundsLeft(x) && this.isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return this.isInBoundsTop(y) && this.isInBoundsBottom(y);
    }

    public boolean isInBounds(float x, float y) {
        return this.isInBoundsX(x) && this.isInBoundsY(y);
    }

    public boolean isInBoundsLeft(float x) {
        // One pixel of slack lets a point that falls just left of the edge through rounding still
        // count as inside.
        return this.mContentRect.left <= 1.0F + x;
    }

    public boolean isInBoundsRight(float x) {
        // x is truncated toward zero to two decimals, and one pixel of slack is then allowed. For
        // example, with right 300.0, an x of 300.999 truncates to 300.99, and 299.99 <= 300 gives
        // true.
        return this.mContentRect.right >= (int)(x * 100.0F) / 100.0F - 1.0F;
    }

    public boolean isInBoundsTop(float y) {
        return this.mContentRect.top <= y;
    }

    public boolean isInBoundsBottom(float y) {
        // Only truncation to two decimals applies here, with no extra pixel.
        return this.mContentRect.bottom >= (int)(y * 100.0F) / 100.0F;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public float getScaleY() {
        return this.mScaleY;
    }

    public float getTransX() {
        return this.mTransX;
    }

    public boolean isFullyZoomedOut() {
        return this.isFullyZoomedOutX() && this.isFullyZoomedOutY();
    }

    public boolean isFullyZoomedOutY() {
        // True only when the scale is at or below the minimum and that minimum is 1; since the
        // setters never let it drop below 1, a raised minimum always reads as not fully zoomed
        // out.
        return this.mScaleY > this.mMinScaleY ?false:this.mMinScaleY > 1.0F ?false:true;
    }

    public boolean isFullyZoomedOutX() {
        return this.mScaleX > this.mMinScaleX ?false:this.mMinScaleX > 1.0F ?false:true;
    }

    public void setDragOffsetX(float offset) {
        this.mTransOffsetX = Utils.convertDpToPixel(offset);
    }

    public void setDragOffsetY(float offset) {
        this.mTransOffsetY = Utils.convertDpToPixel(offset);
    }

    public boolean hasNoDragOffset() {
        // Negative offsets also count as none, matching the clamp, where a negative offset gives
        // no extra room.
        return this.mTransOffsetX <= 0.0F && this.mTransOffsetY <= 0.0F;
    }

    public boolean canZoomOutMoreX() {
        return this.mScaleX > this.mMinScaleX;
    }

    public boolean canZoomInMoreX() {
        return this.mScaleX < this.mMaxScaleX;
    }

    public boolean canZoomOutMoreY() {
        return this.mScaleY > this.mMinScaleY;
    }

    public boolean canZoomInMoreY() {
        return this.mScaleY < this.mMaxScaleY;
    }
}
