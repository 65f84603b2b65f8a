/*
 * Wraps the Retrofit ServiceAPI for account calls: image upload, login, user info, profile updates
 * and the reminder switch. Each method returns the service's Observable, so no request runs until
 * a caller subscribes. The reminder-setting call turns the server's JSON object into a plain
 * Boolean. Image upload first wraps the file as a multipart part, then sends it through a flatMap.
 */
package com.norvefen.mobileglucose.data.source.remote;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.data.model.remote.RAccount;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;

public class AccountRemoteSource {

    private ServiceAPI serviceAPI;
    /**
     * The proxy is created once per instance, so every call on this source shares the client setup
     * from RetrofitClient.createService.
     */
    public AccountRemoteSource() {
        serviceAPI = RetrofitClient.createService(ServiceAPI.class);
    }

    public Observable<Res<String>> uploadImage(final File file) {
        return Observable
                .create(new Observable.OnSubscribe<MultipartBody.Part>() {
                    @Override
                    public void call(Subscriber<? super MultipartBody.Part> subscriber) {
                        // When the file is missing, nothing is emitted and only onCompleted is
                        // sent. The flatMap then never runs, so no request is made and the
                        // subscriber gets no Res at all.
                        if (file.exists()) {
                            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            // Both the form field name and the uploaded file name are the file's
                            // own name; for example, "a.jpg" is sent under the field "a.jpg".
                            subscriber.onNext(MultipartBody.Part.createFormData(file.getName(), file.getName(), body));
                        }
                        subscriber.onCompleted();
                    }
                })
                .flatMap(new Func1<MultipartBody.Part, Observable<Res<String>>>() {
                    @Override
                    public Observable<Res<String>> call(MultipartBody.Part part) {
                        return serviceAPI.uploadImage(part);
                    }
                });
    }

    /**
     * 获得用户信息
     *
     * @param token 登录获得的token.
     * @return 用户信息
     */
    public Observable<Res<RAccount>> getUserInfo(String token) {
        return serviceAPI.getUserInfo(token);
    }

    /**
     * 用户登陆
     *
     * @param verifyCode 验证码
     * @return token
     */
    public Observable<Res<String>> login(String phone, String verifyCode) {
        return serviceAPI.login(phone, verifyCode);
    }

    public Observable<Res<String>> updateAccount(String token, RAccount account) {
        return serviceAPI.updateAccount(token, account);
    }

    public Observable<Res<String>> updateReminderSwitch(String token, JSONObject json) {
        return serviceAPI.updateReminderSwitch(token, json);
    }

    public Observable<Res<Boolean>> getReminderSetting(String token) {
        return serviceAPI.getReminderSetting(token).map(
                new Func1<Res<JSONObject>, Res<Boolean>> () {
                    @Override
                    public Res<Boolean> call(Res<JSONObject> res) {
                        // copyStatus carries over the server's status into a new Res, so callers
                        // can check success the same way as for other calls.
                        Res<Boolean>  result = res.copyStatus();
                        // The value is true only when isReminder is 1. A value of 0, any other
                        // number, or a missing key gives false, because fastjson's getIntValue
                        // returns 0 for an absent key.
                        result.setData(res.getData().getIntValue("isReminder") == 1);
                        return result;
                    }
                }
        );
    }
}
