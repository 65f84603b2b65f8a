/*
 * Base for the presenters: it holds the Context they use for resources and the application object,
 * offers empty lifecycle hooks, and turns a thrown error into feedback on a BaseView.
 */
package com.norvefen.mobileglucose.presenter;

import android.content.Context;
import android.util.Log;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.view.contract.BaseView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class BasePresenter {

    private static final String TAG = BasePresenter.class.getSimpleName();

    public Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void onStart() {
    }

    public void onStop() {

    }

    public void onDestroy() {
    }

    /**
     * The first matching branch wins, so a subclass of IOException gets the network string. An
     * HttpException shows its own message text rather than a string resource, and anything
     * unmatched falls to the unknown-exception string.
     */
    public void handleException(BaseView view, Throwable e) {
        Log.e(TAG, "dealWithException", e);
        if (e instanceof IOException) {
            view.showState(R.string.NETWORK_REQUEST_IOEXCEPTION);
        } else if (e instanceof XmlPullParserException) {
            view.showState(R.string.NETWORK_REQUEST_RESULT_PARSE_ERROR);
        } else if (e instanceof HttpException) {
            view.showMessage(e.getMessage());
        } else {
            view.showState(R.string.UNKNOWN_EXCEPTION);
        }
    }
}
