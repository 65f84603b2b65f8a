/*
 * Binds BaseDao to SyncConfig records with the tag "SyncConfigLocal" and looks up one member's
 * config by combining activeQuery's filter with a member id match.
 */
package com.norvefen.mobileglucose.data.source.local;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.orm.core.db.query.QueryBuilder;
import com.norvefen.mobileglucose.data.model.local.SyncConfig;

public class SyncConfigDao extends BaseDao<SyncConfig> {

    public SyncConfigDao(DbSession db) {
        super(db, SyncConfig.class);
        setTag("SyncConfigLocal");
    }

    public SyncConfig findByMemberId(String memberId) {
        QueryBuilder query = activeQuery();
        query.and("memberid", "=", memberId);
        // Returns the first matching row, so only one config per member is ever read back.
        return findFirst(query);
    }
}
