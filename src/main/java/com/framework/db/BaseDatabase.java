package com.framework.db;

import android.content.Context;

import com.orm.core.DbSession;

/**
 * An app database: a subclass names the file, the version and the upgrade callback, and gets one
 * DbSession. The application calls {@link #init(Context)} once, before the first database is made.
 */
public abstract class BaseDatabase {

    private static Context appContext;

    private DbSession session;

    /**
     * @param context the application
     */
    public static void init(Context context) {
        appContext = context;
    }

    protected BaseDatabase() {
        // An in-memory database has no file name.
        session = new DbSession(appContext, isInMemory() ? null : getDatabaseName(), getVersion(), getCallback());
    }

    public DbSession getDatabase() {
        return session;
    }

    public abstract String getDatabaseName();

    public abstract int getVersion();

    public abstract DbSession.UpgradeListener getCallback();

    public abstract boolean isInMemory();
}
