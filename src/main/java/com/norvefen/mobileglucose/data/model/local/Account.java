/*
 * Holds the logged-in user's profile as one row of the account table, with the ORM annotations
 * mapping each field to a column and plain getters and setters giving access to it. parse() copies
 * every column but the token into an RAccount for the server. RAccount.toAccount() builds the
 * reverse, so an Account made from a server reply has a null token until one is set.
 */
package com.norvefen.mobileglucose.data.model.local;

import com.norvefen.mobileglucose.data.model.remote.RAccount;
import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

import java.util.Date;

/**
 * The logged-in user. The id is the member id that keys every other table; the token comes from
 * login and is kept only locally.
 */
@Table(name = "account")
public class Account extends BaseEntity {
    @Column(name = "token")
    private String token;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "username")
    private String userName;
    /**
     * 1 for male, 0 otherwise.
     */
    @Column(name = "sex")
    private int sex;
    @Column(name = "height")
    private int height;
    @Column(name = "weight")
    private float weight;
    /**
     * May be null; parse() passes it on as is, and RAccount sends a null birthday as 0.
     */
    @Column(name = "birthday")
    private Date birthday;
    @Column(name = "photopath")
    private String photoPath;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * 转为网络传输的用户信息, without the token.
     */
    public RAccount parse() {
        // A new RAccount is built on each call, so setting fields on the result leaves this
        // Account unchanged.
        RAccount account = new RAccount();
        account.setId(getId());
        account.setMobile(mobile);
        account.setUserName(userName);
        account.setSex(sex);
        account.setHeight(height);
        account.setWeight(weight);
        // RAccount keeps only whole seconds, so a birthday of 1500000000123 ms comes back from
        // toAccount() as 1500000000000 ms.
        account.setBirthday(birthday);
        account.setPhotoPath(photoPath);
        return account;
    }
}
