/*
 * Binds the generic BaseDao operations to Strip records in the given session, without setting a
 * tag.
 */
package com.norvefen.mobileglucose.data.source.local;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.norvefen.mobileglucose.data.model.local.Strip;

/**
 * 试纸DAO
 */

public class StripDao extends BaseDao<Strip> {

    public StripDao(DbSession db) {
        super(db, Strip.class);
    }
}
