package com.norvefen.mobileglucose.view.measure;

/**
 * Glucose measurement input view.
 *
 */
public interface EditReadingView extends ReadingView {

    /**
     * Update remark.
     * @param note 备注
     */
    void setNote(String note);

    /**
     * Update measure time.
     * @param time 测量时间
     */
    void setTime(String time);


    /**
     * Update glucose value.
     * @param value 血糖值
     */
    void setValue(String value);
}
