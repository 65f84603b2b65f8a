/*
 * Shows the signed-in account's most recent measurement on the home screen and fills in advice for
 * it from the server. showLatestMeasurement reads the latest measurement from
 * MeasurementRepository for the Session account. It then starts an advice request on an IO thread
 * and fills the view at once. The advice result arrives later on the main thread, sets the target
 * icon and advice text, and stores non-empty advice locally through updateTip. With no
 * measurement, only the empty state is shown and no request is made.
 */
package com.norvefen.mobileglucose.presenter.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.remote.GluAdvice;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.presenter.BasePresenter;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.contract.home.InputView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * presenter for homepage
 */

public class HomePresenter extends BasePresenter {
    private InputView view;
    private MeasurementRepository repository;

    /**
     * Replaced by each showLatestMeasurement call; null when the account has no measurement yet.
     */
    private Measurement latestMeasurement;

    public HomePresenter(Context context, InputView view) {
        super(context);
        this.view = view;
        this.view.setPresenter(this);
        repository = MeasurementRepository.getInstance();
    }

    public void showLatestMeasurement() {
        // The repository is read on the calling thread; only the advice request is moved to a
        // background thread.
        latestMeasurement = repository.getLatestMeasurement(Session.getInstance().getAccount().getId());
        if (latestMeasurement != null) {
            // The request starts before the view is filled, but its callbacks are posted to the
            // main thread, so they run after this method returns.
            requestAdvice(latestMeasurement.getId());
            view.showLatestMeasurement();
            view.setLatestValue(String.valueOf(latestMeasurement.getValue()));
            view.setLevel(latestMeasurement.getLevel());
        } else {
            view.showNoMeasurement();
        }
    }

    /**
     * reportId is the measurement id, captured final so handleResponse stores the advice against
     * that same measurement.
     */
    private void requestAdvice(final String reportId) {
        repository.getAdvice(Session.getInstance().getToken(), reportId)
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
                        // Any failure shows a placeholder instead of advice and leaves the target
                        // icon unchanged.
                        view.setAdvice("--");
                    }

                    public void handleResponse(Res<GluAdvice> res) {
                        if (res.isSuccess()) {
                            // The drawable is looked up by a name built from the returned target,
                            // e.g. target 2 gives "ic_target_2".
                            view.setTargetIcon(com.common.lib.util.GlucoseLevelUtils.getDrawableResId("ic_target_" + res.getData().getTarget()));
                            if (!TextUtils.isEmpty(res.getData().getAdvice())) {
                                // Only non-empty advice is cached locally; empty advice shows a
                                // fixed message and stores nothing.
                                repository.updateTip(reportId, res.getData().getAdvice());
                                view.setAdvice(res.getData().getAdvice());
                            } else {
                                view.setAdvice(context.getString(R.string.unable_to_get_advice));
                            }
                        } else {
                            // An unsuccessful response is only logged, so the advice text keeps
                            // whatever the view showed before.
                            Log.d("HomePresenter", "onNext: " + res.getMsg());
                        }
                    }
                });
    }
}
