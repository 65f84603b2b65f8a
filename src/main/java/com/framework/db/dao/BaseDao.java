package com.framework.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.common.lib.SessionManager;
import com.orm.core.DbSession;
import com.orm.core.db.model.BaseEntity;
import com.orm.core.db.query.QueryBuilder;
import com.orm.core.exception.DatabaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads and writes one entity class through a DbSession; making a DAO makes its table when it is
 * missing. Failures are logged under the tag and read as empty results or false.
 */
public class BaseDao<T extends BaseEntity> {

    protected DbSession session;
    protected Class<T> entityClass;
    private String tag;

    public BaseDao(DbSession session, Class<T> entityClass) {
        this.session = session;
        this.entityClass = entityClass;
        this.tag = entityClass.getSimpleName();
        session.createTable(entityClass);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A query on this DAO's table with no conditions.
     */
    public QueryBuilder newQuery() {
        return new QueryBuilder(DbSession.getTableName(entityClass));
    }

    /**
     * A query on this DAO's table that admits only live rows (deleteFlag 1).
     */
    public QueryBuilder activeQuery() {
        return newQuery().where("deleteFlag", "=", BaseEntity.ACTIVE);
    }

    public List<T> findList(QueryBuilder query) {
        try {
            return session.find(entityClass, query);
        } catch (DatabaseException e) {
            Log.e(tag, "find failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The first entity the query selects, or null.
     */
    public T findFirst(QueryBuilder query) {
        List<T> list = findList(query.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first live entity whose columns equal the condition's values (keys are column names), or
     * null.
     */
    public T findFirst(Map<String, Object> condition) {
        List<T> list = findByCondition(condition);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The live entities whose columns equal the condition's values; keys are column names.
     */
    public List<T> findByCondition(Map<String, Object> condition) {
        QueryBuilder query = activeQuery();
        for (Map.Entry<String, Object> entry : condition.entrySet()) {
            query.and(entry.getKey(), "=", entry.getValue());
        }
        return findByQuery(query, condition);
    }

    /**
     * Runs a query built from the condition; a failure is logged with the condition.
     */
    public List<T> findByQuery(QueryBuilder query, Map<String, Object> condition) {
        try {
            return session.find(entityClass, query);
        } catch (DatabaseException e) {
            Log.e(tag, "find failed for " + condition, e);
            return new ArrayList<>();
        }
    }

    public T findById(String id) {
        return findFirst(activeQuery().and("id", "=", id));
    }

    /**
     * Inserts or replaces the entity. An entity without id gets a random UUID, one without device
     * id this device's id; every save stamps the save time. The sync finds local changes by both.
     */
    public boolean save(T entity) {
        if (TextUtils.isEmpty(entity.getId())) {
            entity.setId(UUID.randomUUID().toString());
        }
        if (TextUtils.isEmpty(entity.getDeviceId())) {
            entity.setDeviceId(SessionManager.getInstance().getDeviceId());
        }
        entity.setOperateTime(System.currentTimeMillis());
        try {
            session.save(entity);
            return true;
        } catch (DatabaseException e) {
            Log.e(tag, "save failed", e);
            return false;
        }
    }

    /**
     * Saves each entity on its own; true when all are saved.
     */
    public boolean saveAll(List<T> entities) {
        return saveAll(entities, false);
    }

    /**
     * With inTransaction all entities are saved in one transaction, all or none, stopping at the
     * first failure; otherwise each is saved on its own. True when all are saved.
     */
    public boolean saveAll(List<T> entities, boolean inTransaction) {
        boolean result = true;
        if (inTransaction) {
            session.getDatabase().beginTransaction();
        }
        for (T entity : entities) {
            result = save(entity) && result;
            if (!result && inTransaction) {
                break;
            }
        }
        if (inTransaction) {
            if (result) {
                session.getDatabase().setTransactionSuccessful();
            }
            session.getDatabase().endTransaction();
        }
        return result;
    }
}
