/*
 * Gson fills this generic envelope from a server reply, with data typed by T. isSuccess() accepts
 * only status 1, so any other value counts as failure, including a missing status, which is read
 * as 0. copyStatus() passes a result's outcome on under another data type.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回结果: status 为 1 表示成功, message 为提示信息, data 为返回数据.
 */
public class Res<T> {
    public static final int STATUS_SUCCESS = 1;

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 复制状态和提示信息, 不带数据.
     */
    public <D> Res<D> copyStatus() {
        Res<D> res = new Res<>();
        res.status = status;
        res.message = message;
        return res;
    }
}
