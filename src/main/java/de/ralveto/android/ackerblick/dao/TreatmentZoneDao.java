/*
 * Maps rows of the TREATMENT_ZONE table to and from TreatmentZone objects on top of greenDAO's
 * AbstractDao. The bindValues overloads write an entity's ten fields into statements at bind
 * positions one higher than their column ordinals, and the readEntity methods read them back from
 * a cursor starting at a given offset. Two cached parameterised queries list the zones of one
 * FieldFile or one Task; TreatmentZone.getProcessDataVariables and similar lazy getters depend on
 * the session these DAOs hand to each entity. The deep-loading methods issue one SELECT with LEFT
 * JOINs on FIELD_FILE and TASK and cut each row into the zone and its two parents by column
 * offset, which needs the DaoSession passed to the two-argument constructor.
 */
package de.ralveto.android.ackerblick.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "TREATMENT_ZONE".
*/
public class TreatmentZoneDao extends AbstractDao<TreatmentZone, Long> {

    /**
     * Name used by createTable and dropTable; the joined SELECT writes the table name out
     * separately.
     */
    public static final String TABLENAME = "TREATMENT_ZONE";

    /**
     * Properties of entity TreatmentZone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal in each Property is both the column's cursor index in readEntity and, plus
         * one, its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        /**
         * Primitive byte, so CODE is NOT NULL; Color below is a Byte and may be NULL.
         */
        public final static Property Code = new Property(6, byte.class, "code", false, "CODE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Color = new Property(8, Byte.class, "color", false, "COLOR");
        public final static Property TaskId = new Property(9, long.class, "taskId", false, "TASK_ID");
    }

    /**
     * Null with the one-argument constructor; attachEntity passes it on and the deep methods read
     * other DAOs from it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and kept for later calls with other ids.
     */
    private Query<TreatmentZone> fieldFile_TreatmentZonesQuery;
    private Query<TreatmentZone> task_TreatmentZonesQuery;

    /**
     * Cached joined SELECT, assembled once by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Without a session, attached zones get a null session and the deep-loading methods cannot
     * run.
     */
    public TreatmentZoneDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is stored here as well because the typed getters for the FieldFile and Task DAOs
     * are needed below.
     */
    public TreatmentZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused for the table and all three index statements, so IF NOT EXISTS applies to each of
        // them or to none.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns match the primitive fields that bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"TREATMENT_ZONE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"CODE\" INTEGER NOT NULL ," + // 6: code
                "\"NAME\" TEXT," + // 7: name
                "\"COLOR\" INTEGER," + // 8: color
                "\"TASK_ID\" INTEGER NOT NULL );"); // 9: taskId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TREATMENT_ZONE_XML_ID " +
                "ON \"TREATMENT_ZONE\"" +
                " (\"XML_ID\" ASC);");
        // FIELD_FILE_ID and TASK_ID are indexed for the where conditions of the two relation
        // queries and for the joins.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TREATMENT_ZONE_FIELD_FILE_ID " +
                "ON \"TREATMENT_ZONE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TREATMENT_ZONE_TASK_ID " +
                "ON \"TREATMENT_ZONE\"" +
                " (\"TASK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TREATMENT_ZONE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TreatmentZone entity) {
        // The statement is reused across entities, so clearing ensures a skipped null field is
        // bound as SQL NULL rather than keeping the previous zone's value.
        stmt.clearBindings();
 
        // An unbound id lets the AUTOINCREMENT key choose one; updateKeyAfterInsert copies it back
        // afterwards.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindString(2, xmlId);
        }
 
        String editUser = entity.getEditUser();
        if (editUser != null) {
            stmt.bindString(3, editUser);
        }
 
        // Stored as epoch milliseconds; readEntity turns them back into a Date.
        java.util.Date editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(4, editTime.getTime());
        }
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        // CODE has ordinal 6, so it goes to bind index 7; the byte widens to long.
        stmt.bindLong(7, entity.getCode());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        // The Byte unboxes and widens to long, so a color of -1 is stored as -1.
        Byte color = entity.getColor();
        if (color != null) {
            stmt.bindLong(9, color);
        }
        stmt.bindLong(10, entity.getTaskId());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; changing the column
     * layout means changing both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TreatmentZone entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindString(2, xmlId);
        }
 
        String editUser = entity.getEditUser();
        if (editUser != null) {
            stmt.bindString(3, editUser);
        }
 
        java.util.Date editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(4, editTime.getTime());
        }
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindLong(7, entity.getCode());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        Byte color = entity.getColor();
        if (color != null) {
            stmt.bindLong(9, color);
        }
        stmt.bindLong(10, entity.getTaskId());
    }

    @Override
    protected final void attachEntity(TreatmentZone entity) {
        super.attachEntity(entity);
        // Hands the session to the zone, which also looks up its own TreatmentZoneDao from it for
        // delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset lets the key be read from a cursor whose zone columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TreatmentZone readEntity(Cursor cursor, int offset) {
        // Each argument reads the column at offset plus its ordinal; nullable columns become null
        // on SQL NULL, while NOT NULL columns are read directly.
        TreatmentZone entity = new TreatmentZone(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            (byte) cursor.getShort(offset + 6), // code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8), // color
            cursor.getLong(offset + 9) // taskId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TreatmentZone entity, int offset) {
        // Overwrites every field of the given instance using the same column mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setCode((byte) cursor.getShort(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColor(cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8));
        entity.setTaskId(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TreatmentZone entity, long rowId) {
        // Stores the row id assigned by SQLite so the zone can later be found again by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TreatmentZone entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TreatmentZone entity) {
        // Dereferences the entity, so a null argument is not handled here as it is in getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update existing rows.
        return true;
    }
    
    /** Internal query to resolve the "treatmentZones" to-many relationship of FieldFile. */
    public List<TreatmentZone> _queryFieldFile_TreatmentZones(long fieldFileId) {
        // Synchronized on the DAO so two threads do not both build and store the shared query.
        synchronized (this) {
            if (fieldFile_TreatmentZonesQuery == null) {
                QueryBuilder<TreatmentZone> queryBuilder = queryBuilder();
                // The null in eq(null) just creates parameter slot 0, which setParameter fills per
                // call.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_TreatmentZonesQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps one caller's parameter from reaching another thread's running
        // query.
        Query<TreatmentZone> query = fieldFile_TreatmentZonesQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the "treatmentZones" to-many relationship of Task. */
    public List<TreatmentZone> _queryTask_TreatmentZones(long taskId) {
        synchronized (this) {
            if (task_TreatmentZonesQuery == null) {
                QueryBuilder<TreatmentZone> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TaskId.eq(null));
                task_TreatmentZonesQuery = queryBuilder.build();
            }
        }
        // Same pattern as above for the TASK_ID relation, filling parameter 0 with taskId.
        Query<TreatmentZone> query = task_TreatmentZonesQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Zone columns come first as T, FieldFile columns as T0, then Task columns as T1;
            // loadCurrentDeep reads them in that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaskDao().getAllColumns());
            builder.append(" FROM TREATMENT_ZONE T");
            // LEFT JOIN returns zones whose referenced rows are missing, with NULLs in the joined
            // columns.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN TASK T1 ON T.\"TASK_ID\"=T1.\"_id\"");
            // The trailing space lets "WHERE …" follow without a separator.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TreatmentZone loadCurrentDeep(Cursor cursor, boolean lock) {
        TreatmentZone entity = loadCurrent(cursor, 0, lock);
        // The FieldFile block starts after the 10 zone columns, at offset 10.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // Checked because TreatmentZone.setFieldFile throws a DaoException on null; a missing
        // joined row therefore leaves the field unset instead.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // Moves past the FieldFile block in any case, since its columns are present even when they
        // are all NULL.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Task task = loadCurrentOther(daoSession.getTaskDao(), cursor, offset);
        // Same null guard as above, as setTask also throws on null.
        if (task != null) {
            entity.setTask(task);
        }

        return entity;    
    }

    public TreatmentZone loadDeep(Long key) {
        assertSinglePk();
        // Returns null for a null key without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as a string for the primary-key placeholder that appendColumnsEqValue
        // adds.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row gives an IllegalStateException, exactly one row
            // is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no identity-scope lock is held, unlike inside
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TreatmentZone objects. */
    public List<TreatmentZone> loadAllDeepFromCursor(Cursor cursor) {
        // Used to size the list and to reserve identity-scope room before the loop.
        int count = cursor.getCount();
        List<TreatmentZone> list = new ArrayList<TreatmentZone>(count);
        
        if (cursor.moveToFirst()) {
            // One lock covers all rows and the finally releases it even when a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock = false since the scope is already locked by this method.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // With no rows the list stays empty; the cursor is left open for the caller.
        return list;
    }
    
    protected List<TreatmentZone> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Wrapper that always closes the cursor, even when loading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TreatmentZone> queryDeep(String where, String... selectionArg) {
        // The caller's text follows the SELECT verbatim, so it must include "WHERE" and may refer
        // to aliases T, T0 and T1, for example "WHERE T.\"TASK_ID\"=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
