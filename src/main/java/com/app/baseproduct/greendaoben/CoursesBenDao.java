package com.app.baseproduct.greendaoben;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.model.protocol.bean.CoursesBen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Title: CoursesBenDao.java<br> Description: CoursesBen 的表 COURSES_BEN
 */
public class CoursesBenDao extends AbstractDao<CoursesBen, Long> {

    public static final String TABLENAME = "COURSES_BEN";

    /** 表的列, DaoConfig 通过反射读取 */
    public static class Properties {
        /**
         * Ordinal 0, column "_id": bindValues binds it at index 1 and readEntity reads it at
         * offset + 0. Change all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CoursesBenDao(DaoConfig config) {
        super(config);
    }

    public CoursesBenDao(DaoConfig config, CoursesBenDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid, which is what updateKeyAfterInsert
        // receives.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSES_BEN\" (\"_id\" INTEGER PRIMARY KEY)");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSES_BEN\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CoursesBen entity) {
        // Statements are reused between rows; clearing first keeps a previous row's id from
        // staying bound when this id is null. An unbound id inserts NULL, and SQLite then picks
        // the rowid.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
    }

    /**
     * Same binding for the plain SQLiteStatement path; keep it identical to the method above.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CoursesBen entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL column gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CoursesBen readEntity(Cursor cursor, int offset) {
        CoursesBen entity = new CoursesBen();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CoursesBen entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected Long updateKeyAfterInsert(CoursesBen entity, long rowId) {
        // After an insert the entity takes the rowid SQLite gave it, e.g. 42, so a later update
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CoursesBen entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(CoursesBen entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
