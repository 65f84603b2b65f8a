package com.norvefen.mobileglucose.data.source.local;

import android.text.TextUtils;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;

/**
 * 控糖目标DAO
 */

public class ControlTargetDao extends BaseDao<ControlTarget> {

    /**
     * Binds the DAO to the given session for ControlTarget entities, under the tag
     * ControlTargetLocal.
     */
    public ControlTargetDao(DbSession db) {
        super(db, ControlTarget.class);
        setTag("ControlTargetLocal");
    }

    @Override
    public boolean save(ControlTarget entity) {
        // One target per member: an entity with no id, such as one fetched from the server, takes
        // the memberId as its id and so replaces the member's stored target.
        if (TextUtils.isEmpty(entity.getId())) {
            entity.setId(entity.getMemberId());
        }
        return super.save(entity);
    }
}
