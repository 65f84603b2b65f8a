// Stand-in for the ORM's entity base class (the real ORM is served by no registry): the columns
// every table has.
package com.orm.core.db.model;

import com.orm.core.db.annotation.Column;

import java.io.Serializable;

/**
 * Base of every stored entity. id is the primary key (text). deleteFlag is 1 for a live row.
 * operateTime is the time of the last save in epoch milliseconds, deviceId the device that saved
 * it; the DAOs stamp both.
 */
public class BaseEntity implements Serializable {
    public static final int ACTIVE = 1;

    @Column(name = "id")
    private String id;
    @Column(name = "deleteFlag")
    private int deleteFlag = ACTIVE;
    @Column(name = "operateTime")
    private long operateTime;
    @Column(name = "deviceId")
    private String deviceId;

    public BaseEntity() {

    }

    public BaseEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
