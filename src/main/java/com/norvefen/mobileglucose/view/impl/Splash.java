/*
 * Startup screen that shows the app version and decides whether to open login or the main screen.
 * With a stored login it fetches the user's account and then syncs with the server, both off the
 * main thread with results delivered on it; a failure, an unsuccessful response or an invalid sync
 * sends the user to login. Navigation is posted with a delay so the splash stays up about one
 * second, and pending posts are cancelled when the activity is destroyed.
 */
package com.norvefen.mobileglucose.view.impl;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.common.lib.SessionManager;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.data.source.SyncRepository;
import com.norvefen.mobileglucose.util.Prefs;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.BaseActivity;

import in.srain.cube.util.CLog;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Splash extends BaseActivity {
    private Handler handler = new Handler();
    private SyncRepository syncRepository;
    private AccountRepository accountRepository;
    /**
     * Set only when the account request starts; getRemainingDelay measures elapsed time from it.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncRepository = SyncRepository.getInstance();
        accountRepository = AccountRepository.getInstance();
        setContentView(R.layout.activity_splash);
        initViews();
        checkLogin();
    }

    /**
     * Shows the installed version under the app's name.
     */
    private void initViews() {
        TextView version = (TextView) findViewById(R.id.text_version);
        try {
            version.setText(getString(R.string.splash_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            CLog.e("Splash", "Error occured!", e);
        }
    }

    private void checkLogin() {
        // The measured flag is reset on every launch, before the login check.
        Prefs.setMeasured(false);
        final Session session = Session.getInstance();
        if (session.isLoggedIn()) {
            startTime = System.currentTimeMillis();
            accountRepository.fetchUserInfo(session.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Res<Account>>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            CLog.e("Splash", "Error occured!", e);
                            // A failed account request is treated as not logged in.
                            navigateNext(true, getRemainingDelay());
                        }

                        @Override
                        public void onNext(Res<Account> res) {
                            handleAccount(res);
                        }

                        public void handleAccount(Res<Account> res) {
                            // On success the account is stored in the session before syncing; an
                            // unsuccessful response goes to login after a full 1000 ms rather than
                            // the remaining delay.
                            if (res.isSuccess()) {
                                session.setAccount(res.getData());
                                loginWithAccount(res.getData());
                            } else {
                                navigateNext(true, 1000);
                            }
                        }
                    });
        } else {
            navigateNext(true, 1000);
        }
    }

    private void loginWithAccount(Account account) {
        // The sync is given the account's token and id together with the device id from
        // SessionManager.
        syncRepository.sync(account.getToken(), account.getId(), SessionManager.getInstance().getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CLog.e("Splash", "Error occured!", e);
                navigateNext(true, getRemainingDelay());
            }

            @Override
            public void onNext(Boolean valid) {
                handleVerified(valid);
            }

            public void handleVerified(Boolean valid) {
                // A true result opens the main screen and false opens login.
                navigateNext(!valid, getRemainingDelay());
            }
        });
    }

    private long getRemainingDelay() {
        // Time left of a one-second minimum since startTime; for example after 300 ms it gives
        // 700, after 1500 ms it gives -500, and a negative delay makes the post run without
        // further waiting.
        return 1000 - (System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, including a pending
        // navigation post.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the next screen after the delay, then finishes the splash so back does not return to
     * it. Once the user has left the splash, nothing opens.
     */
    private void navigateNext(final boolean toLogin, long delay) {
        if (isFinishing()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!toLogin) {//已登录
                    MainActivity.start(Splash.this);
                } else {//未登录
                    Login.start(Splash.this);
                }
                finish();
            }
        }, delay);
    }
}
