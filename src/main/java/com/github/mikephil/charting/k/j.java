package com.github.mikephil.charting.k;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Holds the chart size, the content rectangle inside it and the touch matrix a; every scale setter
 * here re-clamps a to the scale and drag limits.
 */
public class j {
    protected final Matrix a = new Matrix();
    // content rect
    protected RectF b = new RectF();
    // chart width
    protected float c = 0.0F;
    // chart height
    protected float d = 0.0F;
    // min / max scale Y
    private float h = 1.0F;
    private float i_3 = Float.MAX_VALUE;
    // min / max scale X
    private float j = 1.0F;
    private float k = Float.MAX_VALUE;
    // current scale X / Y
    private float l = 1.0F;
    private float m = 1.0F;
    // current translation X / Y
    private float n = 0.0F;
    private float o = 0.0F;
    // offsets X / Y
    private float p = 0.0F;
    private float q = 0.0F;
    protected float[] e_3 = new float[9];
    protected Matrix f = new Matrix();
    protected final float[] g = new float[9];

    /**
     * Offsets are read before the size changes because they are derived from the old size.
     * Example: old width 100 with right edge 90 keeps a right offset of 10, so a new width of 200
     * gives right edge 190.
     */
    public void a(float width, float height) {
        float offsetLeft = this.b();
        float offsetTop = this.d();
        float offsetRight = this.c();
        float offsetBottom = this.e();
        this.d = height;
        this.c = width;
        this.a(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    /**
     * False until a nonzero width and height have both been set.
     */
    public boolean a() {
        return this.d > 0.0F && this.c > 0.0F;
    }

    public void a(float left, float top, float right, float bottom) {
        // Right and bottom arrive as distances from the chart edge, so they are stored as size
        // minus offset.
        this.b.set(left, top, this.c - right, this.d - bottom);
    }

    public float b() {
        return this.b.left;
    }

    public float c() {
        return this.c - this.b.right;
    }

    public float d() {
        return this.b.top;
    }

    public float e() {
        return this.d - this.b.bottom;
    }

    public float f() {
        return this.b.top;
    }

    public float g() {
        return this.b.left;
    }

    public float h() {
        return this.b.right;
    }

    public float i() {
        return this.b.bottom;
    }

    public float j() {
        return this.b.width();
    }

    public float k() {
        return this.b.height();
    }

    public RectF l() {
        return this.b;
    }

    public MPPointF m() {
        return MPPointF.getInstance(this.b.centerX(), this.b.centerY());
    }

    public float n() {
        return this.d;
    }

    public float o() {
        return this.c;
    }

    public float p() {
        return Math.min(this.b.width(), this.b.height());
    }

    /**
     * Writes only into the caller's matrix; a is left unchanged and nothing is clamped.
     */
    public void a(float scaleX, float scaleY, float x, float y, Matrix savedMatrix) {
        savedMatrix.reset();
        savedMatrix.set(this.a);
        savedMatrix.postScale(scaleX, scaleY, x, y);
    }

    public void a(float[] valsTouch, View chart) {
        // f is a shared scratch matrix, so this call reuses it instead of allocating.
        Matrix save = this.f;
        save.reset();
        save.set(this.a);
        // Shifts the content so the touched point lands at the content's top-left corner; the
        // result is still clamped afterwards.
        save.postTranslate(-(valsTouch[0] - this.b()), -(valsTouch[1] - this.d()));
        this.a(save, chart, true);
    }

    /**
     * a keeps the clamped copy, which is copied back so the caller sees what was actually applied.
     */
    public Matrix a(Matrix newMatrix, View chart, boolean invalidate) {
        this.a.set(newMatrix);
        this.a(this.a, this.b);
        if(invalidate) {
            chart.invalidate();
        }

        newMatrix.set(this.a);
        return newMatrix;
    }

    /**
     * Scale is clamped into [min, max]. Translation X is kept in [-(width*(scaleX-1)) - p, p] and
     * Y in [-q, height*(scaleY-1) + q]. Example: width 200, scaleX 2, p 0 gives X within [-200,
     * 0]. A null rect counts as size 0, so only the drag offsets remain as slack.
     */
    public void a(Matrix matrix, RectF rect) {
        matrix.getValues(this.g);
        float newTransX = this.g[2];
        float newScaleX = this.g[0];
        float newTransY = this.g[5];
        float newScaleY = this.g[4];
        this.l = Math.min(Math.max(this.j, newScaleX), this.k);
        this.m = Math.min(Math.max(this.h, newScaleY), this.i_3);
        float width = 0.0F;
        float height = 0.0F;
        if(rect != null) {
            width = rect.width();
            height = rect.height();
        }

        // Despite the name, this is the lowest allowed X translation, since X translation runs
        // negative.
        float maxTransX = -width * (this.l - 1.0F);
        this.n = Math.min(Math.max(newTransX, maxTransX - this.p), this.p);
        // Y translation is bounded on the positive side, the opposite sign from X.
        float maxTransY = height * (this.m - 1.0F);
        this.o = Math.max(Math.min(newTransY, maxTransY + this.q), -this.q);
        this.g[2] = this.n;
        this.g[0] = this.l;
        this.g[5] = this.o;
        this.g[4] = this.m;
        // Only the scale and translation entries are rewritten; the other entries keep their
        // values from the incoming matrix.
        matrix.setValues(this.g);
    }

    /**
     * A minimum below 1 is raised to 1, so scale X never drops below 1.
     */
    public void a(float xScale) {
        if(xScale < 1.0F) {
            xScale = 1.0F;
        }

        this.j = xScale;
        this.a(this.a, this.b);
    }

    public void b(float xScale) {
        // Zero means no upper limit.
        if(xScale == 0.0F) {
            xScale = Float.MAX_VALUE;
        }

        this.k = xScale;
        this.a(this.a, this.b);
    }

    /**
     * Zero max means no upper limit and a min below 1 is raised to 1; both limits are set before a
     * single re-clamp.
     */
    public void b(float minScaleX, float maxScaleX) {
        if(maxScaleX == 0.0F) {
            maxScaleX = Float.MAX_VALUE;
        }

        float newMin = minScaleX;
        if(minScaleX < 1.0F) {
            newMin = 1.0F;
        }

        float newMax = maxScaleX;
        this.j = newMin;
        this.k = newMax;
        this.a(this.a, this.b);
    }

    public void c(float yScale) {
        if(yScale < 1.0F) {
            yScale = 1.0F;
        }

        this.h = yScale;
        this.a(this.a, this.b);
    }

    public void d(float yScale) {
        if(yScale == 0.0F) {
            yScale = Float.MAX_VALUE;
        }

        this.i_3 = yScale;
        this.a(this.a, this.b);
    }

    public void c(float minScaleY, float maxScaleY) {
        if(maxScaleY == 0.0F) {
            maxScaleY = Float.MAX_VALUE;
        }

        float newMin = minScaleY;
        if(minScaleY < 1.0F) {
            newMin = 1.0F;
        }

        float newMax = maxScaleY;
        this.h = newMin;
        this.i_3 = newMax;
        this.a(this.a, this.b);
    }

    public Matrix q() {
        return this.a;
    }

    public boolean e(float x) {
        return this.g(x) && this.h(x);
    }

    public boolean f(float y) {
        return this.i(y) && this.j(y);
    }

    public boolean d(float x, float y) {
        return this.e(x) && this.f(y);
    }

    public boolean g(float x) {
        // Allows one pixel of slack to the left of the content.
        return this.b.left <= 1.0F + x;
    }

    public boolean h(float x) {
        // x is cut to two decimals toward zero and given one pixel of slack. Example: 300.459
        // becomes 300.45, which is inside if right is at least 299.45.
        return this.b.right >= (int)(x * 100.0F) / 100.0F - 1.0F;
    }

    public boolean i(float y) {
        return this.b.top <= y;
    }

    public boolean j(float y) {
        // Same two-decimal cut as for x, but with no slack.
        return this.b.bottom >= (int)(y * 100.0F) / 100.0F;
    }

    public float r() {
        return this.l;
    }

    public float s() {
        return this.m;
    }

    public float t() {
        return this.n;
    }

    public boolean u() {
        return this.w() && this.v();
    }

    public boolean v() {
        // The minimum is never set below 1, so this is true only when the minimum Y scale and the
        // current Y scale are both 1.
        return this.m > this.h ?false:this.h > 1.0F ?false:true;
    }

    public boolean w() {
        // Same rule on the X axis.
        return this.l > this.j ?false:this.j > 1.0F ?false:true;
    }

    public void k(float offset) {
        this.p = Utils.convertDpToPixel(offset);
    }

    public void l(float offset) {
        this.q = Utils.convertDpToPixel(offset);
    }

    /**
     * True only while neither drag offset is positive.
     */
    public boolean x() {
        return this.p <= 0.0F && this.q <= 0.0F;
    }

    public boolean y() {
        // True while X can still zoom out.
        return this.l > this.j;
    }

    public boolean z() {
        return this.l < this.k;
    }

    public boolean A() {
        return this.m > this.h;
    }

    public boolean B() {
        return this.m < this.i_3;
    }
}
