/*
 * Joins a local account table with remote account calls, behind a lazily created shared instance.
 * Remote results flow through RxJava chains. login yields a token that feeds fetchUserInfo, which
 * converts the remote account, stamps the token on it and stores it locally before passing it on.
 * updateAccount can run uploadPhoto first: the picked image is compressed and uploaded, and the
 * returned path is written into the account before the update call. Unsuccessful server responses
 * are passed along with their status rather than raised as errors, so callers check isSuccess on
 * each result.
 */
package com.norvefen.mobileglucose.data.source;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.remote.RAccount;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.local.AccountDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.remote.AccountRemoteSource;
import com.norvefen.mobileglucose.util.ImageUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountRepository {

    /**
     * Shared instance, created on the first getInstance call and returned on every later one.
     */
    private static AccountRepository instance;

    private AccountDao accountDao;
    private AccountRemoteSource remoteSource;


    private AccountRepository() {
        // Both sources are built once here, so every caller of getInstance shares the same DAO and
        // remote source.
        accountDao = new AccountDao(MgDatabase.getInstance().getDatabase());
        remoteSource = new AccountRemoteSource();
    }

    public static AccountRepository getInstance() {
        // The assignment inside the conditional creates and stores the instance in one expression.
        return instance == null ? instance = new AccountRepository() : instance;
    }

    public Account getAccount(String id) {
        return accountDao.findById(id);
    }

    public void saveAccount(Account account) {
        accountDao.save(account);
    }

    /**
     * Nothing runs until subscription. The file check and compression happen then, and only the
     * compressed file reaches uploadImage. The path component of the uri is used directly as a
     * file path.
     */
    public Observable<Res<String>> uploadPhoto(Uri uri, final String filename) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                String path = uri.getPath();
                File source = new File(path);
                // A missing file, or a FileNotFoundException from compression, ends the stream
                // with onError, so no upload is attempted.
                if (source.exists()) {
                    try {
                        subscriber.onNext(ImageUtils.compressImage(path, filename));
                        subscriber.onCompleted();
                    } catch (FileNotFoundException e) {
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onError(new RuntimeException("File not exist!"));
                }
            }
        }).flatMap(new Func1<File, Observable<Res<String>>>() {
            @Override
            public Observable<Res<String>> call(File file) {
                // flatMap swaps the file for the upload call's own observable, so the emitted Res
                // is the server's reply; updateAccount uses its data as the photo path.
                return remoteSource.uploadImage(file);
            }
        });
    }

    public Observable<Res<Account>> fetchUserInfo(final String token) {
        return remoteSource.getUserInfo(token).map(new Func1<Res<RAccount>, Res<Account>>() {
            @Override
            public Res<Account> call(Res<RAccount> response) {
                // Starts a result that carries the response's status; data is set only on success,
                // so a failed result holds no account.
                Res<Account> res = response.copyStatus();
                if (response.isSuccess()) {
                    Account account = response.getData().toAccount();
                    // The token used for this request is stored on the account before the local
                    // save, so later local reads of the account include it.
                    account.setToken(token);
                    saveAccount(account);
                    res.setData(account);
                }
                return res;
            }
        });
    }

    public Observable<Res<String>> updateAccount(final String token, final Account account, Uri uri,
                                                 final String filename) {
        // With a uri, the photo upload runs first. Its path must be set on the account before
        // parse() builds the request body, so the two steps below must stay in this order.
        if (uri != null) {
            return uploadPhoto(uri, filename).flatMap(new Func1<Res<String>, Observable<Res<String>>>() {
                @Override
                public Observable<Res<String>> call(Res<String> res) {
                    Observable<Res<String>> result;
                    if (res.isSuccess()) {
                        account.setPhotoPath(res.getData());
                        result = remoteSource.updateAccount(token, account.parse());
                    } else {
                        // A failed upload skips the account update, and the upload response
                        // becomes the final result.
                        result = Observable.just(res);
                    }
                    return result;
                }
            });
        }
        // Without a uri, the account is sent as it stands and no upload happens.
        return remoteSource.updateAccount(token, account.parse());
    }

    public Observable<Res<Account>> login(String phone, String verifyCode) {
        return remoteSource.login(phone, verifyCode).flatMap(new Func1<Res<String>, Observable<Res<Account>>>() {
            @Override
            public Observable<Res<Account>> call(Res<String> response) {
                // On success the login data is used as the token for fetchUserInfo, so a
                // successful login also saves the account locally. On failure only the status is
                // passed on, now typed as Res<Account>.
                return response.isSuccess() ? fetchUserInfo(response.getData()) : Observable.just(response.copyStatus());
            }
        });
    }

    public Observable<Res<String>> updateReminderSwitch(String token, boolean isOpen) {
        JSONObject param = new JSONObject();
        // The server expects an integer flag: 1 for on, 0 for off.
        param.put("isReminder", isOpen ? 1 : 0);
        return remoteSource.updateReminderSwitch(token, param);
    }

    public Observable<Res<Boolean>> getReminderSetting(String token) {
        return remoteSource.getReminderSetting(token);
    }

}
