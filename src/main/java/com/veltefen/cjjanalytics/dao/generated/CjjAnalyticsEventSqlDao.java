/*
 * Maps CjjAnalyticsEventSql entities to rows of a three-column SQLite table for greenDAO's
 * AbstractDao: an auto-increment id key, the event as JSON text, and a posted flag. createTable
 * and dropTable manage the schema. bindValues writes an entity into a prepared statement, and
 * readKey and the readEntity methods read cursor columns back into fields. All of them use one
 * column order (0 id, 1 JSON, 2 flag), so the Properties ordinals, the CREATE TABLE columns and
 * the bind indexes must stay in step.
 */
package com.veltefen.cjjanalytics.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CJJ_ANALYTICS_EVENT_SQL".
*/
public class CjjAnalyticsEventSqlDao extends AbstractDao<CjjAnalyticsEventSql, Long> {

    public static final String TABLENAME = "CJJ_ANALYTICS_EVENT_SQL";

    /**
     * Properties of entity CjjAnalyticsEventSql.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes this the entity key; its column is named
         * "_id", unlike the property name "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CjjAnalyticsEventJson = new Property(1, String.class, "cjjAnalyticsEventJson", false, "CJJ_ANALYTICS_EVENT_JSON");
        /**
         * Stored as INTEGER 1 or 0; the Boolean type lets null stand for a flag that was never
         * set.
         */
        public final static Property IsPosted = new Property(2, Boolean.class, "isPosted", false, "IS_POSTED");
    };


    public CjjAnalyticsEventSqlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CJJ_ANALYTICS_EVENT_SQL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CJJ_ANALYTICS_EVENT_JSON\" TEXT," + // 1: cjjAnalyticsEventJson
                "\"IS_POSTED\" INTEGER);"); // 2: isPosted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CJJ_ANALYTICS_EVENT_SQL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CjjAnalyticsEventSql entity) {
        // A reused statement would otherwise keep the previous entity's values in any slot skipped
        // below, so a null JSON would be written as the last entity's JSON; after clearing,
        // skipped slots bind as SQL NULL. Bind indexes are 1-based, so column ordinal n binds at
        // n+1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the slot NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cjjAnalyticsEventJson = entity.getCjjAnalyticsEventJson();
        if (cjjAnalyticsEventJson != null) {
            stmt.bindString(2, cjjAnalyticsEventJson);
        }
 
        Boolean isPosted = entity.getIsPosted();
        if (isPosted != null) {
            // true binds 1 and false binds 0; on reading, any non-zero value maps back to true.
            stmt.bindLong(3, isPosted ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor row, e.g. after
        // another table's columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CjjAnalyticsEventSql readEntity(Cursor cursor, int offset) {
        CjjAnalyticsEventSql entity = new CjjAnalyticsEventSql(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cjjAnalyticsEventJson
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // isPosted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CjjAnalyticsEventSql entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCjjAnalyticsEventJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsPosted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CjjAnalyticsEventSql entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CjjAnalyticsEventSql entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows for this entity type.
        return true;
    }
    
}
