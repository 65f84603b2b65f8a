/*
 * Gson maps this class to and from the server's JSON user object by the SerializedName keys.
 * Account.parse() fills it through the setters, and toAccount() turns a received one into a new
 * local Account. Birthday travels as epoch seconds, with 0 meaning none.
 */
package com.norvefen.mobileglucose.data.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvefen.mobileglucose.data.model.local.Account;

import java.util.Date;

/**
 * 网络传输的用户信息. The token is not part of it: AccountRepository sets it on the local account.
 */
public class RAccount {
    /**
     * toAccount() copies this into the Account's BaseEntity id, which keys the local tables.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("userName")
    private String userName;
    @SerializedName("sex")
    private int sex; //1 男, 0 女
    @SerializedName("height")
    private int height;
    @SerializedName("weight")
    private float weight;
    @SerializedName("birthday")
    private long birthday; //秒
    @SerializedName("photoPath")
    private String photoPath;

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Integer division drops the milliseconds: 1500000000999 ms becomes 1500000000.
     */
    public void setBirthday(Date birthday) {
        // Sent as whole seconds; an unset birthday is sent as 0.
        this.birthday = birthday == null ? 0 : birthday.getTime() / 1000;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * The result's token is null. The seconds are multiplied back as a long, so 1500000000 gives a
     * Date of 1500000000000 ms without int overflow.
     */
    public Account toAccount() {
        Account account = new Account();
        account.setId(id);
        account.setMobile(mobile);
        account.setUserName(userName);
        account.setSex(sex);
        account.setHeight(height);
        account.setWeight(weight);
        // 0 means no birthday was set.
        account.setBirthday(birthday == 0 ? null : new Date(birthday * 1000));
        account.setPhotoPath(photoPath);
        return account;
    }
}
