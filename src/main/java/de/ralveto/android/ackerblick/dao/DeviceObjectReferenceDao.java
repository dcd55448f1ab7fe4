/*
 * Maps DeviceObjectReference entities to and from the DEVICE_OBJECT_REFERENCE SQLite table through
 * greenDAO. createTable and dropTable manage the schema, the two bindValues overloads write an
 * entity into statement slots 1 to 8, and the readEntity overloads rebuild it from cursor columns
 * at the same positions. Because each of these uses fixed positions, Properties, createTable,
 * bindValues and readEntity must keep the same column order. Two queries are built once, cached,
 * and then resolve the references belonging to one device element or one field file. The deep
 * methods run a single SELECT with LEFT JOINs to FIELD_FILE and DEVICE_ELEMENT and fill all three
 * entities from each row, which needs the DaoSession from the two-argument constructor.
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

/** DAO for table {@link DeviceObjectReference}. */
public class DeviceObjectReferenceDao extends AbstractDao<DeviceObjectReference, Long> {

    public static final String TABLENAME = "DEVICE_OBJECT_REFERENCE";

    /**
     * Properties of entity DeviceObjectReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's index in the table and in the cursor, and Id is the
         * primary key stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * The boolean is stored as an INTEGER 0 or 1 and is read back as nonzero means true.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * fieldFileId is a primitive long backed by a NOT NULL column, while deviceElementId below
         * is a nullable Long, so only the device element link may be absent.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property ObjectId = new Property(6, short.class, "objectId", false, "OBJECT_ID");
        public final static Property DeviceElementId = new Property(7, Long.class, "deviceElementId", false, "DEVICE_ELEMENT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity and every deep method
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused; each call takes a per-thread copy of the query.
     */
    private Query<DeviceObjectReference> deviceElement_DeviceObjectReferencesQuery;
    private Query<DeviceObjectReference> fieldFile_DeviceObjectReferencesQuery;

    public DeviceObjectReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceObjectReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to every CREATE INDEX, so a call with true on an existing
        // schema leaves both the table and its indexes untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, and object-typed fields map to nullable
        // columns; AUTOINCREMENT on "_id" keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_OBJECT_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"OBJECT_ID\" INTEGER NOT NULL ," + // 6: objectId
                "\"DEVICE_ELEMENT_ID\" INTEGER);"); // 7: deviceElementId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_OBJECT_REFERENCE_XML_ID " +
                "ON \"DEVICE_OBJECT_REFERENCE\"" +
                " (\"XML_ID\" ASC);");
        // Serves the lookup by field file and the deep join on FIELD_FILE_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_OBJECT_REFERENCE_FIELD_FILE_ID " +
                "ON \"DEVICE_OBJECT_REFERENCE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_OBJECT_REFERENCE_DEVICE_ELEMENT_ID " +
                "ON \"DEVICE_OBJECT_REFERENCE\"" +
                " (\"DEVICE_ELEMENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes together with the table, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_OBJECT_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceObjectReference entity) {
        // Clearing first makes every slot skipped for a null field bind as NULL, instead of
        // keeping the value from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, slot 1 stays NULL and SQLite assigns a new rowid on insert, which
        // updateKeyAfterInsert then copies back into the entity.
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
            // Stored as epoch milliseconds, so new Date(1500) is written as 1500 and readEntity
            // turns it back into the same instant.
            stmt.bindLong(4, editTime.getTime());
        }
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindLong(7, entity.getObjectId());
 
        Long deviceElementId = entity.getDeviceElementId();
        if (deviceElementId != null) {
            stmt.bindLong(8, deviceElementId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot; a change to one must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceObjectReference entity) {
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
        stmt.bindLong(7, entity.getObjectId());
 
        Long deviceElementId = entity.getDeviceElementId();
        if (deviceElementId != null) {
            stmt.bindLong(8, deviceElementId);
        }
    }

    @Override
    protected final void attachEntity(DeviceObjectReference entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so that it can reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; it is 0 for a plain query and
        // larger when the columns follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceObjectReference readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, reading column offset+0 through
        // offset+7; nullable columns are tested with isNull first because getLong would return 0
        // for NULL.
        DeviceObjectReference entity = new DeviceObjectReference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getShort(offset + 6), // objectId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // deviceElementId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceObjectReference entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the
        // constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setObjectId(cursor.getShort(offset + 6));
        entity.setDeviceElementId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceObjectReference entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so the entity can be updated
        // or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceObjectReference entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceObjectReference entity) {
        // True once an id has been set, either by an insert or by a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "deviceObjectReferences" to-many relationship of DeviceElement. */
    public List<DeviceObjectReference> _queryDeviceElement_DeviceObjectReferences(Long deviceElementId) {
        // Only the one-time build is synchronized; later calls go straight to the cached query.
        synchronized (this) {
            if (deviceElement_DeviceObjectReferencesQuery == null) {
                QueryBuilder<DeviceObjectReference> queryBuilder = queryBuilder();
                // The null in eq is a placeholder parameter at index 0, which setParameter
                // replaces on each call.
                queryBuilder.where(Properties.DeviceElementId.eq(null));
                deviceElement_DeviceObjectReferencesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting parameter 0
        // here cannot clash with other threads using the same cached query.
        Query<DeviceObjectReference> query = deviceElement_DeviceObjectReferencesQuery.forCurrentThread();
        query.setParameter(0, deviceElementId);
        return query.list();
    }

    /** Internal query to resolve the "deviceObjectReferences" to-many relationship of FieldFile. */
    public List<DeviceObjectReference> _queryFieldFile_DeviceObjectReferences(long fieldFileId) {
        synchronized (this) {
            if (fieldFile_DeviceObjectReferencesQuery == null) {
                QueryBuilder<DeviceObjectReference> queryBuilder = queryBuilder();
                // Built the same way as the device element query, with parameter 0 standing for
                // the field file id.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_DeviceObjectReferencesQuery = queryBuilder.build();
            }
        }
        Query<DeviceObjectReference> query = fieldFile_DeviceObjectReferencesQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, built on the first deep call.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column blocks are appended in the order T, T0, T1; loadCurrentDeep reads them at
            // offsets in exactly this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDeviceElementDao().getAllColumns());
            builder.append(" FROM DEVICE_OBJECT_REFERENCE T");
            // LEFT JOIN keeps a reference row even when no matching field file or device element
            // exists, and the joined columns then come back as NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN DEVICE_ELEMENT T1 ON T.\"DEVICE_ELEMENT_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DeviceObjectReference loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is true for a single load; loadAllDeepFromCursor passes false because it already
        // holds the identity scope lock for the whole batch.
        DeviceObjectReference entity = loadCurrent(cursor, 0, lock);
        // With this table's 8 columns, the FieldFile block starts at offset 8, and the
        // DeviceElement block starts at 8 plus the FieldFile column count.
        int offset = getAllColumns().length;

        // loadCurrentOther yields null when the joined primary key at this offset is NULL, meaning
        // the LEFT JOIN found no field file.
        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // The field file is set only when one was found, while the device element below is set in
        // every case, null included.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        DeviceElement deviceElement = loadCurrentOther(daoSession.getDeviceElementDao(), cursor, offset);
        entity.setDeviceElement(deviceElement);

        return entity;    
    }

    public DeviceObjectReference loadDeep(Long key) {
        // Requires the entity to have exactly one primary key column, since the WHERE clause binds
        // a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key matches only this table's id column and not the joined
        // tables' ids.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text, so key 42 is passed as "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DeviceObjectReference objects. */
    public List<DeviceObjectReference> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and reserves the same room in the identity scope.
        int count = cursor.getCount();
        List<DeviceObjectReference> list = new ArrayList<DeviceObjectReference>(count);
        
        // An empty cursor skips locking entirely and returns an empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once around the whole loop and unlocked in finally,
            // even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<DeviceObjectReference> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DeviceObjectReference> queryDeep(String where, String... selectionArg) {
        // where is concatenated directly after the joined SELECT, so it must begin with WHERE or
        // another clause and refer to columns through the aliases T, T0 and T1; selectionArg fills
        // its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
