/*
 * Reads and writes blood glucose measurement rows in the bg_measurement table and derives the
 * figures used for statistics. Some queries go through the QueryBuilder (findByCondition,
 * findLatest); others build raw SQL text, where string values are first passed through escape to
 * double their single quotes. findUpdated turns locally changed rows into the remote RMeasurement
 * form, converting milliseconds to seconds. saveRemote writes remote items back inside one
 * database transaction, which is marked successful only if every save succeeds. The four load
 * methods share the WHERE clause from appendRangeFilter, fill fields of a caller-supplied StatData
 * and return that same object.
 */
package com.norvefen.mobileglucose.data.source.local;

import android.database.Cursor;
import android.text.TextUtils;

import com.framework.db.dao.BaseDao;
import com.orm.core.DbSession;
import com.orm.core.db.query.QueryBuilder;
import com.orm.core.exception.DatabaseException;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.StatData;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 测量记录DAO
 */
public class MeasurementDao extends BaseDao<Measurement> {

    public MeasurementDao(DbSession db) {
        super(db, Measurement.class);
        setTag("MeasurementLocal");
    }

    /**
     * 查询有测量记录的日期
     *
     * @param condition memberId,level,random
     */
    public List<Date> findMeasureDates(Map<String, Object> condition) {
        // TAG get info from condition
        String memberId = (String) condition.get("memberId");
        // Values are read by key and cast directly, so a wrong type under memberId or level throws
        // ClassCastException, while a missing key gives null and skips that filter.
        String level = (String) condition.get("level");

        // OTHER compose query
        Boolean random;
        // Rows are kept only when deleteFlag equals '1'; memberid and level are added as further
        // filters only when they are non-empty.
        StringBuilder sb = new StringBuilder("SELECT ").append("measureTime")
                .append(" FROM ").append("bg_measurement")
                .append(" WHERE ").append("deleteFlag").append(" = '").append("1").append("'");
        if (!TextUtils.isEmpty(memberId)) {
            sb.append(" AND ").append("memberid").append(" = '").append(escape(memberId)).append("'");
        }
        if (!TextUtils.isEmpty(level)) {
            sb.append(" AND ").append("level").append(" = '").append(escape(level)).append("'");
        }
        // Unless the condition holds random as Boolean true, rows with measure point 7 are left
        // out; a missing or false random both exclude them, and the assignment inside the test
        // reads and checks the value in one step.
        if (!((random = (Boolean) condition.get("random")) != null && random)) {
            sb.append(" AND ").append("measurepoint").append(" != '").append("7").append("'");
        }
        // The TreeSet below re-sorts the days, so this ORDER BY does not decide the order of the
        // returned list.
        sb.append(" ORDER BY ").append("measuretime").append(" DESC");

        // OTHER execute sql
        Set<Date> set = new TreeSet<>();
        try {
            Cursor cursor = session.execQuery(sb.toString());
            while (cursor.moveToNext()) {
                // Column 0 is measureTime in epoch milliseconds, reduced to the start of its day
                // with TimeUtils.startOfDay.
                set.add(TimeUtils.startOfDay(new Date(cursor.getLong(0))));
            }
            cursor.close();
        } catch (DatabaseException e) {
            // On a database error the stack trace is printed and the days gathered so far are
            // still returned.
            e.printStackTrace();
        }
        List<Date> list = new ArrayList<>(set);
        // The TreeSet orders days ascending, so the copy is sorted in reverse to return the newest
        // day first.
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    /**
     * 查询有测量记录的月份
     */
    public List<String> findMonths(Map<String, Object> condition) {
        // TAG get info from condition
        String memberId = (String) condition.get("memberId");
        String level = (String) condition.get("level");

        // TAG compose query
        StringBuilder sb = new StringBuilder("SELECT strftime('%Y-%m', date(")
                .append("measureTime").append(" / 1000, 'unixepoch', 'localtime')) as m FROM ").append("bg_measurement")
                .append(" WHERE ").append("deleteFlag").append(" = '").append("1").append("'");
        // Unlike findMeasureDates, no measure point 7 filter is applied here, so a month is listed
        // even if it has only point 7 readings.
        if (!TextUtils.isEmpty(memberId)) {
            sb.append(" AND ").append("memberid").append(" = '").append(escape(memberId)).append("'");
        }
        if (!TextUtils.isEmpty(level)) {
            sb.append(" AND ").append("level").append(" = '").append(escape(level)).append("'");
        }
        // Grouping by m returns each month once, and the list keeps the order in which the cursor
        // yields the rows.
        sb.append(" GROUP BY m");
        sb.append(" ORDER BY ").append("measuretime").append(" DESC ");

        // TAG execute query
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = session.execQuery(sb.toString());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询血糖记录
     */
    @Override
    public List<Measurement> findByCondition(Map<String, Object> condition) {
        // TAG get info from condition
        String memberId = (String) condition.get("memberId");
        Date start = (Date) condition.get("start");
        Date end = (Date) condition.get("end");
        String level = (String) condition.get("level");
        String measurePoint = (String) condition.get("measurePoint");
        Boolean desc = (Boolean) condition.get("desc");
        // top must be an Integer and desc a Boolean; start and end must be Date objects or the
        // casts throw.
        Integer limit = (Integer) condition.get("top");

        // TAG condition start/end用@Date类型传入,Timestamp转化为毫秒,Date转化为天,时间需要扩展
        QueryBuilder query = activeQuery();
        if (!TextUtils.isEmpty(memberId)) {
            query.and("memberid", "=", memberId);
        }
        if (start != null) {
            // start is widened to the start of its day and end to the end of its day, so passing
            // the same date for both covers that whole day, compared in milliseconds against
            // measuretime.
            query.and("measuretime", ">=", TimeUtils.startOfDay(start).getTime());
        }
        if (end != null) {
            query.and("measuretime", "<=", TimeUtils.endOfDay(end).getTime());
        }
        if (!TextUtils.isEmpty(level)) {
            query.and("level", "=", level);
        }
        if (!TextUtils.isEmpty(measurePoint)) {
            query.and("measurepoint", "=", measurePoint);
        }
        // The flag passed is true when desc is missing or true, and false only when desc is
        // explicitly false.
        query.orderBy("measuretime", desc == null || desc);
        // Without a top key the query has no row limit.
        if (limit != null) {
            query.limit(limit);
        }
        // The whole condition map is passed to findByQuery along with the built query.
        return findByQuery(query, condition);
    }

    /**
     * 查询最后一条血糖值
     */
    public Measurement findLatest(String memberId) {
        // Orders this member's activeQuery rows by measuretime with the same true flag
        // findByCondition uses by default, limits to one row and returns what findFirst gives for
        // it.
        return findFirst(activeQuery().and("memberid", "=", memberId).orderBy("measuretime", true).limit(1));
    }

    /**
     * 查询更新的测量值
     *
     * @param memberId 成员ID
     * @param afterAt  修改时间下限
     * @param deviceId 设备ID
     */
    public List<RMeasurement> findUpdated(String memberId, Date afterAt, String deviceId) {
        // Builds raw SQL selecting every column and reads each one by name through getColumnIndex;
        // afterAt must not be null because its milliseconds are written into the SQL.
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append("bg_measurement").append(" WHERE ")
                .append("memberId").append(" = '").append(escape(memberId)).append("'")
                .append(" AND ").append("operateTime").append(" > ").append(afterAt.getTime())
                .append(" AND ").append("deviceId").append(" = '").append(escape(deviceId)).append("'");
        Cursor cursor;
        List<RMeasurement> list = new ArrayList<>();
        try {
            cursor = session.execQuery(sb.toString());
            // A null cursor yields an empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RMeasurement r = new RMeasurement();
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    long measureAt = cursor.getLong(cursor.getColumnIndex("measuretime"));
                    float value = cursor.getFloat(cursor.getColumnIndex("value"));
                    int measurePoint = cursor.getInt(cursor.getColumnIndex("measurepoint"));
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    String remark = cursor.getString(cursor.getColumnIndex("remark"));
                    String devicesn = cursor.getString(cursor.getColumnIndex("devicesn"));
                    r.setUid(id);
                    // measuretime is stored in milliseconds and sent in seconds; integer division
                    // drops the rest, e.g. 1700000000123 becomes 1700000000.
                    r.setMeasureTime(measureAt / 1000);
                    r.setVal(value);
                    // The device id comes from the argument rather than the row, which the WHERE
                    // clause already restricts to that same device.
                    r.setDeviceID(deviceId);
                    r.setMeasurePoint(measurePoint);
                    r.setLevel(level);
                    r.setRemark(remark);
                    r.setDeviceSN(devicesn);
                    list.add(r);
                }
                cursor.close();
            }
        } catch (DatabaseException e) {
            // A database error is printed and swallowed, and the rows converted so far are
            // returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存远程实体
     *
     * @param memberId 成员ID
     * @param remotes  远程实体
     */
    public boolean saveRemote(String memberId, List<RMeasurement> remotes) {
        // result starts true, so an empty remotes list opens and ends a transaction with no saves
        // and returns true.
        boolean result = true;
        // The session's auto transaction mode is turned off for the length of the batch and turned
        // back on after the transaction ends.
        session.setAutoTransaction(false);
        session.getDatabase().beginTransaction();
        for (RMeasurement r : remotes) {
            Measurement local = r.toMeasurement(memberId);
            // Each remote item is converted with the given memberId and saved through save; the
            // first failed save stops the loop.
            result = save(local);
            if (!result) {
                break;
            }
        }
        // The transaction is marked successful only when every save returned true; otherwise it
        // ends unmarked, which under Android's SQLite transaction calls rolls back the saves made
        // so far.
        if (result) {
            session.getDatabase().setTransactionSuccessful();
        }
        session.getDatabase().endTransaction();
        session.setAutoTransaction(true);
        return result;
    }

    /**
     * Writes the WHERE clause shared by the statistics queries: member id, whole-day bounds from
     * the start of startAt's day to the end of endAt's day in milliseconds, and deleteFlag '1'.
     * The SQL before it must end in a space, and each piece it adds ends in a space, so callers
     * can append GROUP BY, ORDER BY or AND directly.
     */
    private static void appendRangeFilter(StringBuilder sb, String memberId, Date startAt, Date endAt) {
        sb.append("WHERE ").append("memberId").append(" = '").append(escape(memberId)).append("' ");
        sb.append("AND ").append("measuretime").append(" >= ").append(TimeUtils.startOfDay(startAt).getTime()).append(" ");
        sb.append("AND ").append("measuretime").append(" <= ").append(TimeUtils.endOfDay(endAt).getTime()).append(" ");
        sb.append("AND ").append("deleteFlag").append(" = '").append("1").append("' ");
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value) {
        // Doubling each single quote keeps a value inside its SQL string literal, e.g. a'b becomes
        // a''b; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 加载统计值-等级个数
     */
    public StatData loadLevelCounts(StatData data, String memberId, Date start, Date end) {
        // Counts rows per level in the range with one grouped query.
        StringBuilder sb = new StringBuilder("SELECT ")
                .append("level, count(id) FROM ").append("bg_measurement").append(" ");
        appendRangeFilter(sb, memberId, start, end);
        sb.append("GROUP BY ").append("level");

        Cursor cursor = null;
        try {
            cursor = session.execQuery(sb.toString());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    // The aggregate is looked up by its literal expression text count(id), since
                    // the query gives it no alias.
                    int count = cursor.getInt(cursor.getColumnIndex("count(id)"));
                    // Only levels 0 to 3 are copied into data; other level values are ignored, and
                    // a level with no rows leaves its field as it was.
                    switch (level) {
                        case 0:
                            data.setLevel0Count(count);
                            break;
                        case 1:
                            data.setLevel1Count(count);
                            break;
                        case 2:
                            data.setLevel2Count(count);
                            break;
                        case 3:
                            data.setLevel3Count(count);
                            break;
                    }
                }
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 加载统计值-测量记录总次数
     */
    public StatData loadTotalCount(StatData data, String memberId, Date start, Date end) {
        StringBuilder sb = new StringBuilder("SELECT ")
                .append("count(id) FROM ").append("bg_measurement").append(" ");
        appendRangeFilter(sb, memberId, start, end);

        Cursor cursor = null;
        try {
            cursor = session.execQuery(sb.toString());
            if (cursor != null) {
                // An aggregate count without GROUP BY returns exactly one row, so a single
                // moveToNext places the cursor on it; an empty range reads 0.
                cursor.moveToNext();
                int totalCount = cursor.getInt(cursor.getColumnIndex("count(id)"));
                data.setTotalCount(totalCount);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 加载统计值-血糖最值
     */
    public StatData loadExtremes(StatData data, String memberId, Date start, Date end, boolean max) {
        // Picks the single row with the lowest value, or the highest when max is true, and copies
        // its value and level into the min or max fields of data.
        StringBuilder sb = new StringBuilder("SELECT ")
                .append("value, level FROM ").append("bg_measurement").append(" ");
        appendRangeFilter(sb, memberId, start, end);
        sb.append("ORDER BY ").append("value").append(" ");
        if (max) {
            sb.append("DESC ");
        }
        sb.append("LIMIT 1");

        Cursor cursor = null;
        try {
            cursor = session.execQuery(sb.toString());
            if (cursor != null) {
                // LIMIT 1 means this loop runs at most once; with no rows in the range nothing is
                // set and data keeps its previous values.
                while (cursor.moveToNext()) {
                    if (max) {
                        data.setMax(cursor.getFloat(cursor.getColumnIndex("value")));
                        data.setMaxLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    } else {
                        data.setMin(cursor.getFloat(cursor.getColumnIndex("value")));
                        data.setMinLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    }
                }
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 加载统计值-血糖平均值
     */
    public StatData loadAverages(StatData data, String memberId, Date start, Date end) {
        // Counts and sums values per measure point in one grouped query, leaving out point 7, then
        // merges the points into four groups in Java.
        StringBuilder sb = new StringBuilder("SELECT ")
                .append("measurepoint, count(id), sum(value) FROM ").append("bg_measurement").append(" ");
        appendRangeFilter(sb, memberId, start, end);
        sb.append("AND ").append("measurepoint").append(" <> ").append(7).append(" ");
        sb.append("GROUP BY ").append("measurepoint");

        Cursor cursor = null;
        try {
            cursor = session.execQuery(sb.toString());
            if (cursor != null) {
                // The four accumulator pairs are before breakfast, before lunch or dinner, after
                // any meal, and before sleep; a measure point matching no case adds to none of
                // them.
                int count0 = 0;
                float sum0 = 0f;
                int count1 = 0;
                float sum1 = 0f;
                int count2 = 0;
                float sum2 = 0f;
                int count3 = 0;
                float sum3 = 0f;
                while (cursor.moveToNext()) {
                    int measurePoint = cursor.getInt(cursor.getColumnIndex("measurepoint"));
                    int count = cursor.getInt(cursor.getColumnIndex("count(id)"));
                    float sum = cursor.getFloat(cursor.getColumnIndex("sum(value)"));
                    switch (measurePoint) {
                        case Measurement.POINT_BEFORE_BREAKFAST:
                            count0 += count;
                            sum0 += sum;
                            break;
                        case Measurement.POINT_BEFORE_LUNCH:
                        case Measurement.POINT_BEFORE_DINNER:
                            count1 += count;
                            sum1 += sum;
                            break;
                        case Measurement.POINT_AFTER_BREAKFAST:
                        case Measurement.POINT_AFTER_LUNCH:
                        case Measurement.POINT_AFTER_DINNER:
                            count2 += count;
                            sum2 += sum;
                            break;
                        case Measurement.POINT_BEFORE_SLEEP:
                            count3 += count;
                            sum3 += sum;
                            break;
                    }
                }
                // Each average is the summed values over the summed counts, e.g. before-lunch rows
                // summing 12.0 over 2 and before-dinner rows summing 18.0 over 3 give 30.0 / 5 =
                // 6.0; a group with no rows gets 0 instead of dividing by zero.
                data.setLimosisAvg(count0 > 0 ? sum0 / count0 : 0);
                data.setBeforeMealAvg(count1 > 0 ? sum1 / count1 : 0);
                data.setAfterMealAvg(count2 > 0 ? sum2 / count2 : 0);
                data.setSleepAvg(count3 > 0 ? sum3 / count3 : 0);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}
