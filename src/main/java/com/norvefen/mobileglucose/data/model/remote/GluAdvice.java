/*
 * Gson model for one advice item under the JSON keys advice, target and val; advice and target
 * have getters and setters, while val has only a setter.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;

public class GluAdvice {
    @SerializedName("advice")
    private String advice; //建议
    @SerializedName("target")
    private String target; //血糖属性
    @SerializedName("val")
    private float val; //血糖值

    public void setVal(float val) {
        this.val = val;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
