/*
 * Loads the Session account into the profile screen and saves the edited fields back to the
 * server. The constructor fills the view from the Session account straight away. saveProfile
 * writes the form values into that same Account object, then sends it with an optional photo
 * through AccountRepository on an IO thread. The server's message is always shown. Only on success
 * is the account put back into the Session, a type 1 event posted on the default EventBus and the
 * view told the profile was saved.
 */
package com.norvefen.mobileglucose.presenter.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.event.Event;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.util.StorageUtils;
import com.norvefen.mobileglucose.util.TimeUtils;
import com.norvefen.mobileglucose.view.contract.setting.ProfileView;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * presenter for user profile
 */

public class ProfilePresenter extends BasePresenter {
    private ProfileView view;
    private AccountRepository repository;

    /**
     * Taken from Session in loadProfile and edited by saveProfile before the request is sent, so
     * its fields change even if saving fails.
     */
    private Account account;

    public ProfilePresenter(Context context, ProfileView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        repository = AccountRepository.getInstance();
        loadProfile();
    }

    private void loadProfile() {
        account = Session.getInstance().getAccount();
        view.setBirthday(TimeUtils.formatDate(account.getBirthday()));
        view.setUserName(account.getUserName());
        view.setSex(account.getSex());
        // A stored height or weight of zero is treated as unset and shown as 160 and 50 instead.
        view.setHeight(account.getHeight() == 0 ? 160 : account.getHeight());
        view.setWeight(account.getWeight() == 0 ? 50 : account.getWeight());
        // The photo is pushed to the view only when a path is stored, leaving the view's own image
        // otherwise.
        if (!TextUtils.isEmpty(account.getPhotoPath())) {
            view.setPhotoPath(account.getPhotoPath());
        }
    }

    /**
     * height must parse as an integer and weight as a float; otherwise Integer.valueOf or
     * Float.valueOf throws NumberFormatException before any request is made.
     */
    public void saveProfile(String name, boolean male, String height, String weight, String birthday, Uri photoPath) {
        account.setUserName(name);
        // Sex is stored as 1 for male and 0 otherwise.
        account.setSex(male ? 1 : 0);
        account.setHeight(Integer.valueOf(height));
        account.setWeight(Float.valueOf(weight));
        account.setBirthday(TimeUtils.parseDate(birthday));
        repository.updateAccount(Session.getInstance().getToken(), account, photoPath, StorageUtils.imageDir(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((Res) o);
                    }

                    @Override
                    public void onCompleted() {
                        // Loading is hidden both here and in onError, so either way the request
                        // ends the spinner is cleared.
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleException(view, e);
                        view.hideLoading();
                    }

                    public void handleResponse(Res<String> res) {
                        view.showMessage(res.getMsg());
                        if (res.isSuccess()) {
                            // Session only receives the edited account once the server accepts it.
                            Session.getInstance().setAccount(account);
                            EventBus.getDefault().post(Event.createWithType(1));
                            view.onProfileSaved();
                        }
                    }
                });
    }
}
