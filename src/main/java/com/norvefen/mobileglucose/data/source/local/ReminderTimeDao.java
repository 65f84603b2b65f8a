/*
 * Stores each member's reminder time per measure point and moves them between the local
 * ReminderTime table and the remote RReminderTime form. findByMemberId reads rows passing
 * activeQuery's filter, findUpdated reads rows changed on one device after a given time, and
 * saveRemote converts remote items and passes them to saveAll. The overridden save gives any
 * entity without an id a composite id.
 */
package com.norvefen.mobileglucose.data.source.local;

import android.text.TextUtils;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.orm.core.db.model.ResultRow;
import com.orm.core.db.query.ColumnQuery;
import com.orm.core.db.query.QueryBuilder;
import com.orm.core.exception.DatabaseException;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.model.remote.RReminderTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测量提醒时间DAO
 */

public class ReminderTimeDao extends BaseDao<ReminderTime> {

    public ReminderTimeDao(DbSession db) {
        super(db, ReminderTime.class);
        setTag("ReminderTimeLocal");
    }

    public List<ReminderTime> findByMemberId(String memberId) {
        QueryBuilder query = activeQuery();
        query.and("memberid", "=", memberId);
        // Rows come back ordered by measure point, as sortBy gives them.
        query.sortBy("measurepoint");
        return findList(query);
    }

    /**
     * 查询更新的提醒时间
     */
    public List<RReminderTime> findUpdated(String memberId, Date afterAt, String deviceId) {
        // Starts from newQuery, so activeQuery's filter does not apply; afterAt must not be null
        // because its milliseconds are compared with operateTime.
        QueryBuilder query = newQuery();
        query.where("memberid", "=", memberId);
        query.and("operateTime", ">", afterAt.getTime());
        query.and("deviceId", "=", deviceId);
        // Only measure point and time are read back, so results carry no member or row id.
        ColumnQuery cursor = query.select(new String[]{"measurepoint", "time"});
        List<RReminderTime> updated = new ArrayList<>();
        try {
            List<ResultRow> list = session.findRows(cursor);
            for (ResultRow c : list) {
                RReminderTime item = new RReminderTime();
                item.setMeasurePoint(c.getInt("measurepoint"));
                item.setTime(c.getInt("time"));
                updated.add(item);
            }
        } catch (DatabaseException e) {
            // A failed query is printed and gives an empty list instead of throwing.
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * 保存远程实体
     *
     * @param memberId 成员ID
     * @param remotes  远程实体
     */
    public boolean saveRemote(String memberId, List<RReminderTime> remotes) {
        // Each remote item is converted with the given memberId, and the list goes to saveAll with
        // true as its second argument.
        List<ReminderTime> local = new ArrayList<>();
        for (RReminderTime r : remotes) {
            local.add(r.toReminderTime(memberId));
        }
        return saveAll(local, true);
    }

    @Override
    public boolean save(ReminderTime entity) {
        // An entity without an id gets one from member id and measure point, e.g. member "m1",
        // point 2 gives "m1_2", so each member has one id per measure point.
        if (TextUtils.isEmpty(entity.getId())) {
            entity.setId(entity.getMemberId() + "_" + entity.getMeasurePoint());
        }
        return super.save(entity);
    }
}
