/*
 * Stores per-member measurement reminders and moves them between the local MeasureReminder table
 * and the remote RMeasureReminder form. Reads use findByMemberId for rows passing activeQuery's
 * filter, or findUpdated for rows changed on one device after a given time. Remote items come in
 * through saveRemote, which converts each and hands the list to saveAll. The overridden save gives
 * any entity without an id a composite id.
 */
package com.norvefen.mobileglucose.data.source.local;

import android.text.TextUtils;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.orm.core.db.model.ResultRow;
import com.orm.core.db.query.ColumnQuery;
import com.orm.core.db.query.QueryBuilder;
import com.orm.core.exception.DatabaseException;
import com.norvefen.mobileglucose.data.model.local.MeasureReminder;
import com.norvefen.mobileglucose.data.model.remote.RMeasureReminder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测量提醒DAO
 */
public class MeasureReminderDao extends BaseDao<MeasureReminder> {

    public MeasureReminderDao(DbSession db) {
        super(db, MeasureReminder.class);
        setTag("MeasureReminderLocal");
    }

    /**
     * Adds the member id match on top of whatever filter activeQuery already carries.
     */
    public List<MeasureReminder> findByMemberId(String memberId) {
        QueryBuilder query = activeQuery();
        query.and("memberid", "=", memberId);
        return findList(query);
    }

    /**
     * 查询更新的提醒
     *
     * @param memberId 成员ID
     * @param afterAt  修改时间下限
     * @param deviceId 设备ID
     */
    public List<RMeasureReminder> findUpdated(String memberId, Date afterAt, String deviceId) {
        // Starts from newQuery rather than activeQuery, so activeQuery's filter is not applied
        // here; afterAt must not be null because its epoch milliseconds are compared with
        // operateTime.
        QueryBuilder query = newQuery();
        query.where("memberid", "=", memberId);
        query.and("operateTime", ">", afterAt.getTime());
        query.and("deviceId", "=", deviceId);
        // Only the three columns the remote form carries are read back, so the results say nothing
        // of which member or row they came from.
        ColumnQuery cursor = query.select(new String[]{"measurepoint", "dayofweek", "enable"});
        List<RMeasureReminder> updated = new ArrayList<>();
        try {
            List<ResultRow> list = session.findRows(cursor);
            for (ResultRow c : list) {
                RMeasureReminder item = new RMeasureReminder();
                item.setMeasurePoint(c.getInt("measurepoint"));
                item.setDayOfWeek(c.getInt("dayofweek"));
                item.setEnable(c.getInt("enable"));
                updated.add(item);
            }
        } catch (DatabaseException e) {
            // A database error is printed and swallowed, so a failed query returns an empty list
            // instead of throwing.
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
    public boolean saveRemote(String memberId, List<RMeasureReminder> remotes) {
        // Each remote item is converted with the given memberId, and the full list goes to saveAll
        // with true as its second argument; an empty remotes list gives an empty save.
        List<MeasureReminder> local = new ArrayList<>();
        for (RMeasureReminder r : remotes) {
            local.add(r.toMeasureReminder(memberId));
        }
        return saveAll(local, true);
    }

    @Override
    public boolean save(MeasureReminder entity) {
        // An entity without an id gets one built from member id, day of week and measure point,
        // e.g. member "m1", day 3, point 2 gives "m1_3_2", so the same triple always yields the
        // same id.
        if (TextUtils.isEmpty(entity.getId())) {
            entity.setId(entity.getMemberId() + "_" + entity.getDayOfWeek() + "_" + entity.getMeasurePoint());
        }
        return super.save(entity);
    }
}
