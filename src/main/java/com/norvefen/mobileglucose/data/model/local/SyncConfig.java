package com.norvefen.mobileglucose.data.model.local;

import com.orm.core.db.annotation.Column;
import com.orm.core.db.annotation.Table;
import com.orm.core.db.model.BaseEntity;

import java.util.Date;

/**
 * One member's sync state: local rows saved after lastUploadTime are sent, and the server is
 * asked for its changes since lastDownloadTime.
 */
@Table(name = "sync_config")
public class SyncConfig extends BaseEntity {
    @Column(name = "memberid")
    private String memberId;
    @Column(name = "lastdownloadtime")
    private Date lastDownloadTime;
    @Column(name = "lastuploadtime")
    private Date lastUploadTime;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Date getLastDownloadTime() {
        return lastDownloadTime;
    }

    public void setLastDownloadTime(Date lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
    }

    public Date getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(Date lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }
}
