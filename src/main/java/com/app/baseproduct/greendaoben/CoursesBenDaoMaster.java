/*
 * greenDAO master for a schema with one table, the one handled by CoursesBenDao. It creates and
 * drops that table, registers the DAO's configuration and opens sessions built from it. The
 * database can be given as a raw SQLiteDatabase, which is wrapped in StandardDatabase, or as a
 * greenDAO Database. OpenHelper creates the table when the database file is first created.
 * DevOpenHelper handles any version change by dropping and recreating the table, so stored rows
 * are lost.
 */
package com.app.baseproduct.greendaoben;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Title: CoursesBenDaoMaster.java<br> Description: daoMaster 连接greendao基础
 */
public class CoursesBenDaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /** 数据库结构版本 */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using CoursesBenDao. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        CoursesBenDao.createTable(db, ifNotExists);
    }
    /** Drops underlying database table using CoursesBenDao. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists){
        CoursesBenDao.dropTable(db, ifExists);
    }

    @Override
    public AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newDaoSession(type);
    }

    /**
     * Opens the database through {@link DevOpenHelper} and returns a new session.
     */
    public static CoursesBenDaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so a file with an older schema version
        // is wiped during this call.
        org.greenrobot.greendao.database.Database db = new CoursesBenDaoMaster.DevOpenHelper(context, name).getWritableDb();
        CoursesBenDaoMaster daoMaster = new CoursesBenDaoMaster(db);
        return daoMaster.newDaoSession();
    }

    public CoursesBenDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public CoursesBenDaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Registering the DAO fills daoConfigMap, which each session clones in its constructor;
        // without this entry, CoursesBenDaoSession would get null from the map.
        registerDaoClass(CoursesBenDao.class);
    }

    public CoursesBenDaoSession newDaoSession() {
        // IdentityScopeType.Session caches loaded entities per session, so loading the same key
        // again returns the same object within one session.
        return new CoursesBenDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public CoursesBenDaoSession newDaoSession(IdentityScopeType type) {
        return new CoursesBenDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first creation of the database.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name,SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory,SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only when the file is new, where no table exists yet, so no existence guard is
            // requested.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Convenience class for CoursesBenDao
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // For example, opening a version-1 file after SCHEMA_VERSION becomes 2 drops the table
            // and recreates it empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
