package com.norvefen.mobileglucose.view.measure;

import com.norvefen.mobileglucose.measure.presenter.AudioGlucoseMeasurePresenter;
import com.norvefen.mobileglucose.view.contract.BaseView;

/**
 * Glucose measurement result.
 *
 */
public interface MeasureView extends BaseView<AudioGlucoseMeasurePresenter> {

    void showBackButton();

    /**
     * A result arrives as its sequence number, its float value and the meter's serial number.
     */
    void showMeasure(int sequence, float value, String serialNumber);

    void setDevicePair(String pair);

    void setSleepCountdown(String seconds);

    void setSerialNumber(String serialNumber);

    void showProcedure(int state);

    void setStripCode(String code);

    void showErrorTip(int type);

    void showMeterAsleep();

    void showConnectFailed();

    void hideBackButton();
}
