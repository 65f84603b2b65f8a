package com.norvefen.mobileglucose.data.model.local;

import com.b.a.a.c_2;
import com.c.a.a.a.b_2;
import com.c.a.a.a.h;
import com.d.b.b.a_2;

/**
 * Per-member glucose target ranges. The limosis and nLimosis pairs each hold a lower and an upper
 * bound as floats.
 */
@h(a = "bg_target")
public class ControlTarget extends a_2 {
    /**
     * memberId is transient, so Java serialization skips it. Unlike the four bounds, it carries no
     * c_2 annotation.
     */
    @b_2(a = "memberid")
    private transient String memberId;
    @c_2(a = "limosisMin")
    @b_2(a = "limosismin")
    private float limosisMin;
    @c_2(a = "limosisMax")
    @b_2(a = "limosismax")
    private float limosisMax;
    @c_2(a = "NlimosisMin")
    @b_2(a = "nlimosismin")
    private float nLimosisMin;
    @c_2(a = "NlimosisMax")
    @b_2(a = "nlimosismax")
    private float nLimosisMax;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public float getLimosisMin() {
        return limosisMin;
    }

    public void setLimosisMin(float limosisMin) {
        this.limosisMin = limosisMin;
    }

    public float getLimosisMax() {
        return limosisMax;
    }

    public void setLimosisMax(float limosisMax) {
        this.limosisMax = limosisMax;
    }

    public float getNLimosisMin() {
        return nLimosisMin;
    }

    public void setNLimosisMin(float nLimosisMin) {
        this.nLimosisMin = nLimosisMin;
    }

    public float getNLimosisMax() {
        return nLimosisMax;
    }

    public void setNLimosisMax(float nLimosisMax) {
        this.nLimosisMax = nLimosisMax;
    }

    //空参构造
    public ControlTarget() {

    }

    //默认的目标
    public ControlTarget(String memberId) {
        // These are the default targets: 4.5 to 6.9 for limosis and 4.5 to 9.9 for nLimosis. Both
        // minimums are the same; only the upper bound differs.
        this.limosisMin = 4.5f;
        this.limosisMax = 6.9f;
        this.nLimosisMin = 4.5f;
        this.nLimosisMax = 9.9f;

        this.memberId = memberId;
    }
}
