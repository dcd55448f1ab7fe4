/*
 * Maps DataLogValue entities to the DATA_LOG_VALUE table and back. createTable and dropTable
 * manage the schema, bindValues writes an entity's fields into a prepared statement, and the two
 * readEntity methods build or refill an entity from a cursor row in the same thirteen-column
 * order. Three parameterised queries, each built on first use, fetch the rows that point at a
 * given device element, field file or time, and they back those owners' to-many lists. The
 * deep-load methods share one cached SELECT that left-joins the field file, device element and
 * time tables, then split each joined row by column counts. attachEntity and every deep-load path
 * need the DaoSession passed to the two-argument constructor.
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
 * DAO for table "DATA_LOG_VALUE".
*/
public class DataLogValueDao extends AbstractDao<DataLogValue, Long> {

    public static final String TABLENAME = "DATA_LOG_VALUE";

    /**
     * Properties of entity DataLogValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal is its cursor offset in readEntity, and the binding position in
         * bindValues is that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * Stored as INTEGER 1 or 0, and readEntity treats any non-zero value as true.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property ProcessDataDDI = new Property(6, String.class, "processDataDDI", false, "PROCESS_DATA_DDI");
        public final static Property ProcessDataValue = new Property(7, long.class, "processDataValue", false, "PROCESS_DATA_VALUE");
        public final static Property DeviceElementId = new Property(8, Long.class, "deviceElementId", false, "DEVICE_ELEMENT_ID");
        public final static Property DataLogPgn = new Property(9, Long.class, "dataLogPgn", false, "DATA_LOG_PGN");
        /**
         * Held as a Byte in the entity but stored as INTEGER, and readEntity narrows the stored
         * value back to a byte.
         */
        public final static Property DataLogPgnStartBit = new Property(10, Byte.class, "dataLogPgnStartBit", false, "DATA_LOG_PGN_START_BIT");
        public final static Property DataLogPgnStopBit = new Property(11, Byte.class, "dataLogPgnStopBit", false, "DATA_LOG_PGN_STOP_BIT");
        public final static Property TimeId = new Property(12, Long.class, "timeId", false, "TIME_ID");
    }

    /**
     * Needed by attachEntity and the deep-load methods, and it stays null when the single-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Each of these is built once by its matching _query method and then reused, and every call
     * takes a per-thread copy before setting the parameter.
     */
    private Query<DataLogValue> deviceElement_DataLogValuesQuery;
    private Query<DataLogValue> fieldFile_DataLogValuesQuery;
    private Query<DataLogValue> time_DataLogValuesQuery;

    public DataLogValueDao(DaoConfig config) {
        super(config);
    }
    
    public DataLogValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so with ifNotExists true a repeated
        // call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_LOG_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"PROCESS_DATA_DDI\" TEXT NOT NULL ," + // 6: processDataDDI
                "\"PROCESS_DATA_VALUE\" INTEGER NOT NULL ," + // 7: processDataValue
                "\"DEVICE_ELEMENT_ID\" INTEGER," + // 8: deviceElementId
                "\"DATA_LOG_PGN\" INTEGER," + // 9: dataLogPgn
                "\"DATA_LOG_PGN_START_BIT\" INTEGER," + // 10: dataLogPgnStartBit
                "\"DATA_LOG_PGN_STOP_BIT\" INTEGER," + // 11: dataLogPgnStopBit
                "\"TIME_ID\" INTEGER);"); // 12: timeId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DATA_LOG_VALUE_XML_ID" +
                " ON \"DATA_LOG_VALUE\"" +
                " (\"XML_ID\" ASC);");
        // FIELD_FILE_ID, DEVICE_ELEMENT_ID and TIME_ID are the columns the three relationship
        // queries filter on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DATA_LOG_VALUE_FIELD_FILE_ID" +
                " ON \"DATA_LOG_VALUE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DATA_LOG_VALUE_DEVICE_ELEMENT_ID" +
                " ON \"DATA_LOG_VALUE\"" +
                " (\"DEVICE_ELEMENT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DATA_LOG_VALUE_TIME_ID" +
                " ON \"DATA_LOG_VALUE\"" +
                " (\"TIME_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_LOG_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataLogValue entity) {
        // Null fields are skipped below rather than bound. Clearing first makes them go in as SQL
        // NULL instead of keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, so the AUTOINCREMENT key supplies the row id on insert.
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
            // Dates are stored as milliseconds since the epoch, and readEntity turns them back
            // with new Date(long).
            stmt.bindLong(4, editTime.getTime());
        }
        // These four columns are declared NOT NULL, so they are bound without a null check.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindString(7, entity.getProcessDataDDI());
        stmt.bindLong(8, entity.getProcessDataValue());
 
        Long deviceElementId = entity.getDeviceElementId();
        if (deviceElementId != null) {
            stmt.bindLong(9, deviceElementId);
        }
 
        Long dataLogPgn = entity.getDataLogPgn();
        if (dataLogPgn != null) {
            stmt.bindLong(10, dataLogPgn);
        }
 
        Byte dataLogPgnStartBit = entity.getDataLogPgnStartBit();
        if (dataLogPgnStartBit != null) {
            stmt.bindLong(11, dataLogPgnStartBit);
        }
 
        Byte dataLogPgnStopBit = entity.getDataLogPgnStopBit();
        if (dataLogPgnStopBit != null) {
            stmt.bindLong(12, dataLogPgnStopBit);
        }
 
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(13, timeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataLogValue entity) {
        // This overload makes the same bindings as the DatabaseStatement one above, for the
        // platform SQLiteStatement type. Both must change together whenever a column changes.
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
        stmt.bindString(7, entity.getProcessDataDDI());
        stmt.bindLong(8, entity.getProcessDataValue());
 
        Long deviceElementId = entity.getDeviceElementId();
        if (deviceElementId != null) {
            stmt.bindLong(9, deviceElementId);
        }
 
        Long dataLogPgn = entity.getDataLogPgn();
        if (dataLogPgn != null) {
            stmt.bindLong(10, dataLogPgn);
        }
 
        Byte dataLogPgnStartBit = entity.getDataLogPgnStartBit();
        if (dataLogPgnStartBit != null) {
            stmt.bindLong(11, dataLogPgnStartBit);
        }
 
        Byte dataLogPgnStopBit = entity.getDataLogPgnStopBit();
        if (dataLogPgnStopBit != null) {
            stmt.bindLong(12, dataLogPgnStopBit);
        }
 
        Long timeId = entity.getTimeId();
        if (timeId != null) {
            stmt.bindLong(13, timeId);
        }
    }

    @Override
    protected final void attachEntity(DataLogValue entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted entity its session, so its relation getters and active
        // operations can work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. For a joined row, offset is where
        // that block starts.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataLogValue readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order in
        // createTable.
        DataLogValue entity = new DataLogValue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getString(offset + 6), // processDataDDI
            cursor.getLong(offset + 7), // processDataValue
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // deviceElementId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // dataLogPgn
            cursor.isNull(offset + 10) ? null : (byte) cursor.getShort(offset + 10), // dataLogPgnStartBit
            cursor.isNull(offset + 11) ? null : (byte) cursor.getShort(offset + 11), // dataLogPgnStopBit
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // timeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataLogValue entity, int offset) {
        // Refills an existing instance in place. It uses the same column mapping as the
        // constructor form, so the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setProcessDataDDI(cursor.getString(offset + 6));
        entity.setProcessDataValue(cursor.getLong(offset + 7));
        entity.setDeviceElementId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDataLogPgn(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // The stored INTEGER is read as a short and cast to byte, so values outside -128 to 127
        // wrap: 200 comes back as -56.
        entity.setDataLogPgnStartBit(cursor.isNull(offset + 10) ? null : (byte) cursor.getShort(offset + 10));
        entity.setDataLogPgnStopBit(cursor.isNull(offset + 11) ? null : (byte) cursor.getShort(offset + 11));
        entity.setTimeId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DataLogValue entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert the entity carries its new
        // primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataLogValue entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataLogValue entity) {
        // The entity must be non-null, and a null id means no key has been assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dataLogValues" to-many relationship of DeviceElement. */
    public List<DataLogValue> _queryDeviceElement_DataLogValues(Long deviceElementId) {
        // The lock lets only one thread build the shared query. The eq(null) value is a
        // placeholder that setParameter(0, ...) replaces below.
        synchronized (this) {
            if (deviceElement_DataLogValuesQuery == null) {
                QueryBuilder<DataLogValue> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DeviceElementId.eq(null));
                deviceElement_DataLogValuesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting the parameter here does
        // not disturb other threads using the same query.
        Query<DataLogValue> query = deviceElement_DataLogValuesQuery.forCurrentThread();
        query.setParameter(0, deviceElementId);
        return query.list();
    }

    /** Internal query to resolve the "dataLogValues" to-many relationship of FieldFile. */
    public List<DataLogValue> _queryFieldFile_DataLogValues(long fieldFileId) {
        // Follows the same build-once pattern as above, and the primitive fieldFileId is boxed
        // when set as parameter 0.
        synchronized (this) {
            if (fieldFile_DataLogValuesQuery == null) {
                QueryBuilder<DataLogValue> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_DataLogValuesQuery = queryBuilder.build();
            }
        }
        Query<DataLogValue> query = fieldFile_DataLogValuesQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the "dataLogValues" to-many relationship of Time. */
    public List<DataLogValue> _queryTime_DataLogValues(Long timeId) {
        // Follows the same build-once pattern, filtering on TIME_ID.
        synchronized (this) {
            if (time_DataLogValuesQuery == null) {
                QueryBuilder<DataLogValue> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TimeId.eq(null));
                time_DataLogValuesQuery = queryBuilder.build();
            }
        }
        Query<DataLogValue> query = time_DataLogValuesQuery.forCurrentThread();
        query.setParameter(0, timeId);
        return query.list();
    }

    /**
     * Holds the text of the joined SELECT, built once per DAO instance by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column blocks must stay in the order T, T0, T1, T2, because loadCurrentDeep reads
            // them back by a running offset.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDeviceElementDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTimeDao().getAllColumns());
            builder.append(" FROM DATA_LOG_VALUE T");
            // LEFT JOINs keep a data log value row even when its reference column is NULL or
            // matches no row, and the joined columns then read as NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN DEVICE_ELEMENT T1 ON T.\"DEVICE_ELEMENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN TIME T2 ON T.\"TIME_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DataLogValue loadCurrentDeep(Cursor cursor, boolean lock) {
        // The entity's own thirteen columns start at index 0, and offset then steps past them, so
        // the field file columns begin at 13.
        DataLogValue entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // The field file is assigned only when its joined row was found, while device element and
        // time are assigned even when null.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // Offset advances by the full field file width whether or not a row was found, because the
        // joined columns are present either way.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        DeviceElement deviceElement = loadCurrentOther(daoSession.getDeviceElementDao(), cursor, offset);
        entity.setDeviceElement(deviceElement);
        offset += daoSession.getDeviceElementDao().getAllColumns().length;

        Time time = loadCurrentOther(daoSession.getTimeDao(), cursor, offset);
        entity.setTime(time);

        return entity;    
    }

    public DataLogValue loadDeep(Long key) {
        // A deep load by key requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string bind argument, because rawQuery takes only String
        // arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row raises IllegalStateException. Exactly one
            // row loads with lock true, since no outer identity-scope lock is held here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DataLogValue objects. */
    public List<DataLogValue> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DataLogValue> list = new ArrayList<DataLogValue>(count);
        
        // An empty cursor skips the locking and yields an empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries.
            // Each row then loads with lock false, because the lock is already held.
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
     * Closes the cursor even when loading throws.
     */
    protected List<DataLogValue> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DataLogValue> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined SELECT's trailing space, so it must
        // start with its own clause keyword such as WHERE. It can refer to columns of T, T0, T1
        // and T2, and selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
