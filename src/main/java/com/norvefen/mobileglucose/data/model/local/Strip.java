package com.norvefen.mobileglucose.data.model.local;

import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

/**
 * A box of test strips a member scanned.
 * <p>
 * The QR code on the box carries the fields as plain text, six fields separated by commas in this
 * order: model, code, batch, validity, range, sn. For example
 * {@code K,306,B170601,2018-06,1.1-33.3,SN0001234}: model K, code 306, batch B170601, usable up to
 * and including June 2018 (validity as yyyy-MM), measuring range 1.1-33.3 mmol/L and the box's
 * serial number. {@link #parse(String)} reads that text.
 */
@Table(name = "strip")
public class Strip extends BaseEntity {
    private static final String SEPARATOR = ",";
    private static final int FIELD_COUNT = 6;

    @Column(name = "memberid")
    private String memberId;
    @Column(name = "model")
    private String model;
    @Column(name = "code")
    private String code;
    @Column(name = "batch")
    private String batch;
    @Column(name = "validity")
    private String validity;
    @Column(name = "glucoserange")
    private String range;
    @Column(name = "sn")
    private String sn;

    /**
     * Reads the text of a strip box's QR code (see the class comment). The member id is not part
     * of the text: the caller sets it before saving. Returns null when the text does not have six
     * fields.
     */
    public static Strip parse(String text) {
        String[] fields = text.split(SEPARATOR, -1);
        if (fields.length != FIELD_COUNT) {
            return null;
        }
        Strip strip = new Strip();
        strip.model = fields[0];
        strip.code = fields[1];
        strip.batch = fields[2];
        strip.validity = fields[3];
        strip.range = fields[4];
        strip.sn = fields[5];
        return strip;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getModel() {
        return model;
    }

    public String getCode() {
        return code;
    }

    public String getBatch() {
        return batch;
    }

    /**
     * The last month the strips can be used, as yyyy-MM.
     */
    public String getValidity() {
        return validity;
    }

    /**
     * The measuring range in mmol/L, e.g. 1.1-33.3.
     */
    public String getRange() {
        return range;
    }

    public String getSn() {
        return sn;
    }
}
