/*
 * Drives a two-step phone login. sendCode asks the server for a code, signed from the phone, the
 * current time and the app channel, and stores the phone once a response arrives. login then sends
 * that stored phone with the entered code. On success it caches the account in Session, sets up
 * the sync config and starts SyncService. Requests run on the io scheduler and view callbacks on
 * the main thread, and login relies on a prior sendCode response, since phone stays null until one
 * arrives.
 */
package com.norvefen.mobileglucose.presenter;

import android.content.Context;
import android.util.Log;

import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.util.Md5Utils;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.data.source.SyncRepository;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;
import com.norvefen.mobileglucose.service.SyncService;
import com.norvefen.mobileglucose.view.contract.HomeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter {

    private HomeView view;

    private ServiceAPI serviceApi;
    private AccountRepository loginSource;
    private SyncRepository syncRepository;

    /**
     * Set only inside sendCode's response handler, so it holds the number from the last request
     * that got any answer, whether that answer was a success or not.
     */
    private String phone;

    public LoginPresenter(Context context, HomeView view) {
        super(context);
        this.view = view;
        // Registers this presenter with the view so the view can call back into it.
        this.view.setPresenter(this);

        serviceApi = RetrofitClient.createService(ServiceAPI.class);
        loginSource = AccountRepository.getInstance();
        syncRepository = SyncRepository.getInstance();
    }

    public void sendCode(String phone) {
        view.showLoading();
        // One timestamp feeds both the request and the signature, so both see the same value.
        long currentTimeMillis = System.currentTimeMillis();
        String channel = ((GlobalContext) context.getApplicationContext()).getChannel();
        serviceApi.getCode(phone, currentTimeMillis, channel, Md5Utils.makeSignature(phone, currentTimeMillis, channel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((Res) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginPresenter", "send code error " + e.getMessage(), e);
                        // handleException picks the feedback by error type, and the loading state
                        // is hidden only after it.
                        handleException(view, e);
                        view.hideLoading();
                    }

                    // 检查操作结果
                    public void handleResponse(Res res) {
                        LoginPresenter.this.phone = phone;
                        // On success only showCodeSent is called here; hideLoading runs only on a
                        // failed result or an error.
                        if (res.isSuccess()) {
                            view.showCodeSent(phone);
                        } else {
                            view.showMessage(res.getMsg());
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Uses the phone kept by the last sendCode response, not a parameter. Both an error and a
     * failed result end with onLoginFailed.
     */
    public void login(String code) {
        view.showLoggingIn();
        loginSource.login(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Res) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginPresenter", "login error " + e.getMessage(), e);
                        handleException(view, e);
                        // Unlike sendCode, an error here ends with onLoginFailed, not hideLoading.
                        view.onLoginFailed();
                    }

                    // 检查操作结果
                    public void handleResult(Res<Account> res) {
                        if (res.isSuccess()) {
                            Account account = res.getData();
                            // The account is cached first; its id then sets up the sync config,
                            // and its id and token start SyncService. onLoggedIn comes only after
                            // all three.
                            Session.getInstance().setAccount(context.getApplicationContext(), account); // 缓存登录信息
                            syncRepository.initConfig(account.getId()); // 设置后台同步服务
                            SyncService.start(context.getApplicationContext(), account.getId(), account.getToken());

                            view.onLoggedIn();
                        } else {
                            // A failed result calls onLoginFailed and then shows the server
                            // message. An error takes the handleException path instead.
                            view.onLoginFailed();
                            view.showMessage(res.getMsg());
                        }
                    }
                });
    }
}
