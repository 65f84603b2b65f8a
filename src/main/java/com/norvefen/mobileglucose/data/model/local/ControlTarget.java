/*
 * Persisted per-member target bounds in table bg_target, with Gson names on the four float fields.
 * memberId is transient, and Gson skips transient fields by default, so it never travels in JSON
 * and the caller must set it. The constructor that takes a memberId fills in a default set of
 * bounds; the empty one leaves all four at 0.
 */
package com.norvefen.mobileglucose.data.model.local;

import com.google.gson.annotations.SerializedName;
import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

@Table(name = "bg_target")
public class ControlTarget extends BaseEntity {
    /**
     * memberId is transient, so Java serialization skips it. Unlike the four bounds, it carries no
     * SerializedName annotation.
     */
    @Column(name = "memberid")
    private transient String memberId;
    @SerializedName("limosisMin")
    @Column(name = "limosismin")
    private float limosisMin;
    @SerializedName("limosisMax")
    @Column(name = "limosismax")
    private float limosisMax;
    /**
     * The JSON keys for the two N bounds start with a capital N (NlimosisMin, NlimosisMax) while
     * the Java fields start with lowercase n, so renaming either side changes what Gson reads and
     * writes.
     */
    @SerializedName("NlimosisMin")
    @Column(name = "nlimosismin")
    private float nLimosisMin;
    @SerializedName("NlimosisMax")
    @Column(name = "nlimosismax")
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
        // Default bounds for a new member: limosis range 4.5 to 6.9 and N range 4.5 to 9.9.
        this.limosisMin = 4.5f;
        this.limosisMax = 6.9f;
        this.nLimosisMin = 4.5f;
        this.nLimosisMax = 9.9f;

        this.memberId = memberId;
    }
}
