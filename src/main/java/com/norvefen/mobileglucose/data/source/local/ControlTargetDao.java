/*
 * Binds the generic BaseDao operations to ControlTarget records in the given database session and
 * sets the tag "ControlTargetLocal"; it adds no queries of its own.
 */
package com.norvefen.mobileglucose.data.source.local;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;

/**
 * 控糖目标DAO
 */

public class ControlTargetDao extends BaseDao<ControlTarget> {

    public ControlTargetDao(DbSession db) {
        super(db, ControlTarget.class);
        setTag("ControlTargetLocal");
    }
}
