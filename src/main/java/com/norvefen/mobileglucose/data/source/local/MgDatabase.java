/*
 * Provides the single app database instance, stored in the file mg.db at schema version 1, not in
 * memory, and serves as its own upgrade listener.
 */
package com.norvefen.mobileglucose.data.source.local;

import com.framework.db.BaseDatabase;
import com.orm.core.DbSession;

/**
 * local数据库，based on sqlite
 */
public class MgDatabase extends BaseDatabase implements DbSession.UpgradeListener {

    /**
     * The holder class delays creating the instance until getInstance first touches it, and Java
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static MgDatabase INSTANCE = new MgDatabase();
    }

    public static MgDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MgDatabase() {
        super();
        // init dao
        new AccountDao(getDatabase());
        // The DAO objects are not kept; only their construction with the session has any effect
        // here.
        new MeasurementDao(getDatabase());
    }

    @Override
    public String getDatabaseName() {
        return "mg.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public DbSession.UpgradeListener getCallback() {
        return this;
    }

    @Override
    public boolean isInMemory() {
        return false;
    }

    /**
     * No migration steps run on upgrade.
     */
    @Override
    public void onUpgrade(DbSession db, int oldVersion, int newVersion) {

    }
}
