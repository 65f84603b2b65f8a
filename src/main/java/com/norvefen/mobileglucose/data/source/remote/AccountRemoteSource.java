package com.norvefen.mobileglucose.data.source.remote;

import a.aa;
import a.u;
import a.v;

import com.a.a.e;
import com.norvefen.mobileglucose.data.model.remote.RAccount;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.remote.rest.RetrofitClient;
import com.norvefen.mobileglucose.data.source.remote.rest.ServiceAPI;

import d.i;

import java.io.File;

public class AccountRemoteSource {

    private ServiceAPI serviceAPI;
    public AccountRemoteSource() {
        serviceAPI = RetrofitClient.createService(ServiceAPI.class);
    }

    /**
     * Wraps the file in a multipart part and posts it through ServiceAPI.uploadImage. If the file
     * does not exist, no part is emitted and no upload request is made.
     */
    public d.c_2<Res<String>> uploadImage(final File file) {
        return d.c_2
                .a(new d.c_2.a_2<v.b_2>() {
                    @Override
                    public void call(i<? super v.b_2> subscriber) {
                        if (file.exists()) {
                            aa body = aa.create(u.a("multipart/form-data"), file);
                            subscriber.onNext(v.b_2.a(file.getName(), file.getName(), body));
                        }
                    }
                })
                .a(new d.c.c_2<v.b_2, d.c_2<Res<String>>>() {
                    @Override
                    public d.c_2<Res<String>> call(v.b_2 part) {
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
    public d.c_2<Res<RAccount>> getUserInfo(String token) {
        return serviceAPI.getUserInfo(token);
    }

    /**
     * 用户登陆
     *
     * @param verifyCode 验证码
     * @return token
     */
    public d.c_2<Res<String>> login(String phone, String verifyCode) {
        return serviceAPI.login(phone, verifyCode);
    }

    public d.c_2<Res<String>> updateAccount(String token, RAccount account) {
        return serviceAPI.updateAccount(token, account);
    }

    public d.c_2<Res<String>> updateReminderSwitch(String token, e json) {
        return serviceAPI.updateReminderSwitch(token, json);
    }

    /**
     * The server sends a raw object, and only its isReminder field is kept. The flag is true only
     * when that field equals 1, so 0 or 2 both give false.
     */
    public d.c_2<Res<Boolean>> getReminderSetting(String token) {
        return serviceAPI.getReminderSetting(token).b(
                new d.c.c_2<Res<e>, Res<Boolean>> () {
                    @Override
                    public Res<Boolean> call(Res<e> res) {
                        Res<Boolean>  result = res.copy();
                        result.setData(res.getData().d("isReminder") == 1);
                        return result;
                    }
                }
        );
    }
}
