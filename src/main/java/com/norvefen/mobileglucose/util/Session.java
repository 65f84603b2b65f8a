package com.norvefen.mobileglucose.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.data.model.local.Account;

/**
 * The logged-in account and its token. Both are also written to the SharedPreferences file
 * "session" (the account as JSON), so a later start finds the stored session; logout clears it.
 */
public class Session {

    private static final String FILE_NAME = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static Session instance;

    private Account account;
    private String token;

    private Session(Context context) {
        SharedPreferences preferences = getPreferences(context);
        token = preferences.getString(KEY_TOKEN, null);
        String json = preferences.getString(KEY_ACCOUNT, null);
        if (json != null) {
            account = new Gson().fromJson(json, Account.class);
        }
    }

    public static Session getInstance() {
        return instance == null ? instance = new Session(GlobalContext.getInstance()) : instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True while a token is stored, whether or not it is still valid on the server.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    /**
     * The logged-in account, or null after logout.
     */
    public Account getAccount() {
        return account;
    }

    /**
     * The logged-in account's id, or null when nobody is logged in.
     */
    public String getUserId() {
        return account == null ? null : account.getId();
    }

    public void setAccount(Account account) {
        setAccount(GlobalContext.getInstance(), account);
    }

    /**
     * Makes the account the logged-in one; its token becomes the session token. Both are stored.
     */
    public void setAccount(Context context, Account account) {
        this.account = account;
        this.token = account.getToken();
        getPreferences(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_ACCOUNT, new Gson().toJson(account))
                .apply();
    }

    /**
     * Forgets the account and the token, in memory and in storage.
     */
    public void logout(Context context) {
        account = null;
        token = null;
        getPreferences(context).edit().clear().apply();
    }
}
