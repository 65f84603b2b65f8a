/*
 * Shows and edits the account's control target, two min/max pairs named limosis and non-limosis.
 * The constructor fetches the target from the server on an IO thread. If that fails, it falls back
 * to the target stored locally for the account. Either result is kept in the target field and
 * written to the view as strings. saveTarget parses and range-checks the four entered values,
 * writes them into that same ControlTarget and sends it to the server. It then shows the server
 * message and calls onSaveFinished.
 */
package com.norvefen.mobileglucose.presenter.user;

import android.content.Context;
import android.util.Log;

import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.ControlTargetRepository;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.contract.setting.AccountView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * presenter for modifying target value
 */

public class TargetPresenter extends BasePresenter {
    private AccountView view;
    private ControlTargetRepository repository;

    /**
     * Set only by showTarget, from the server or the local fallback; saveTarget edits and resends
     * this same object.
     */
    private ControlTarget target;

    public TargetPresenter(Context context, AccountView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        repository = ControlTargetRepository.getInstance();
        loadTarget();
    }

    private void loadTarget() {
        final Account account = Session.getInstance().getAccount();
        // The fetch uses the token stored on the account, while saveTarget uses the Session token.
        repository.fetchControlTarget(account.getId(), account.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTarget((ControlTarget) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any fetch error falls back to the target stored locally under this
                        // account id.
                        Log.e("MyTargetPresenter", "Get target error:" + e.getMessage(), e);
                        showTarget(repository.getLocalTarget(account.getId()));
                    }

                    public void handleTarget(ControlTarget controlTarget) {
                        showTarget(controlTarget);
                    }
                });
    }

    private void showTarget(ControlTarget controlTarget) {
        this.target = controlTarget;
        this.view.setLimosisMin(String.valueOf(controlTarget.getLimosisMin()));
        this.view.setLimosisMax(String.valueOf(controlTarget.getLimosisMax()));
        this.view.setNLimosisMin(String.valueOf(controlTarget.getNLimosisMin()));
        this.view.setNLimosisMax(String.valueOf(controlTarget.getNLimosisMax()));
    }

    /**
     * Each string must parse as a float. Empty or non-numeric input throws NumberFormatException
     * before any check. Equal min and max pass. The limosis pair is checked first, so if both
     * pairs are inverted only showLimosisRangeError is signalled. For example, lm "7.0" with lM "4.4" saves
     * nothing.
     */
    public void saveTarget(String lm, String lM, String nlm, String nlM) {
        float limosisMin = Float.parseFloat(lm);
        float limosisMax = Float.parseFloat(lM);
        float nLimosisMin = Float.parseFloat(nlm);
        float nLimosisMax = Float.parseFloat(nlM);
        if (limosisMax < limosisMin) {
            view.showLimosisRangeError();
        } else if (nLimosisMax < nLimosisMin) {
            view.showNonLimosisRangeError();
        } else {
            // The fields are set before the request, so the in-memory target holds the new values
            // even if the save fails.
            target.setLimosisMin(limosisMin);
            target.setLimosisMax(limosisMax);
            target.setNLimosisMin(nLimosisMin);
            target.setNLimosisMax(nLimosisMax);
            repository.saveControlTarget(Session.getInstance().getToken(), target)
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
                             Log.e("MyTargetPresenter", "Get account error:" + e.getMessage(), e);
                             handleException(view, e);
                             // onSaveFinished is called on error as well as after a response, so
                             // the view's save step ends on both paths.
                             view.onSaveFinished();
                         }

                         public void handleResponse(Res<String> res) {
                             // The server message is shown and the save finished whether or not
                             // the response reports success; no success check is made here.
                             view.showMessage(res.getMsg());
                             view.onSaveFinished();
                         }
                     });
        }
    }
}
