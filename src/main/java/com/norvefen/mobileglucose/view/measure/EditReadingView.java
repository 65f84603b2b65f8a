package com.norvefen.mobileglucose.view.measure;

/**
 * Glucose measurement input view.
 *
 */
public interface EditReadingView extends ReadingView {

    /**
     * Update glucose value.
     * @param value 血糖值
     */
    void showValue(String value);

    /**
     * Update remark.
     * @param remark 备注
     */
    void showRemark(String remark);


    /**
     * Update the doctor's tip.
     * @param tip 提示
     */
    void showTip(String tip);
}
