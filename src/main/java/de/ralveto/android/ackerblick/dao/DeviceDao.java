/*
 * Maps Device entities to the DEVICE table through greenDAO. bindValues writes twelve fields into
 * statement parameters, readEntity rebuilds them from cursor columns, and the key methods link the
 * entity's id to SQLite's row id. One positional scheme runs through Properties ordinals 0 to 11,
 * the column order in createTable, bind indexes 1 to 12 and cursor offsets 0 to 11, so a column
 * that is added or moved must be updated in all of them. Deep loads join FIELD_FILE on
 * FIELD_FILE_ID and attach the FieldFile, and _queryFieldFile_Devices lists the devices of one
 * FieldFile; both depend on the DaoSession passed to the two-argument constructor.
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
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * The SQL strings below repeat this name as literals and do not reference the constant, so
     * they must be kept in step by hand.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to the _id primary key; as a Long it is null until the row is inserted or
         * an id is assigned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        /**
         * Held as a Date on the entity but stored as INTEGER milliseconds; a null Date leaves the
         * column NULL.
         */
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * A primitive boolean kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * Primitive long with a NOT NULL column, bound on every write; the lookup by FieldFile and
         * the deep join both match on this column.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * The text columns from ordinal 6 to 11 are all nullable and follow the same rule: a null
         * value skips its bind and reads back as null.
         */
        public final static Property SoftwareVersion = new Property(7, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
        public final static Property WorkingSetMasterName = new Property(8, String.class, "workingSetMasterName", false, "WORKING_SET_MASTER_NAME");
        public final static Property SerialNumber = new Property(9, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property StructureLabel = new Property(10, String.class, "structureLabel", false, "STRUCTURE_LABEL");
        public final static Property LocalizationLabel = new Property(11, String.class, "localizationLabel", false, "LOCALIZATION_LABEL");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it.
     */
    private DaoSession daoSession;

    /**
     * The query shared by every call of _queryFieldFile_Devices, created on first use.
     */
    private Query<Device> fieldFile_DevicesQuery;

    /**
     * Cached text of the joined SELECT, built once by getSelectDeep.
     */
    private String selectDeep;

    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and to both indexes, so ifNotExists true makes
        // the whole method repeatable.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because bindValues and readEntity
        // address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT," + // 6: name
                "\"SOFTWARE_VERSION\" TEXT," + // 7: softwareVersion
                "\"WORKING_SET_MASTER_NAME\" TEXT," + // 8: workingSetMasterName
                "\"SERIAL_NUMBER\" TEXT," + // 9: serialNumber
                "\"STRUCTURE_LABEL\" TEXT," + // 10: structureLabel
                "\"LOCALIZATION_LABEL\" TEXT);"); // 11: localizationLabel
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_XML_ID " +
                "ON \"DEVICE\"" +
                " (\"XML_ID\" ASC);");
        // Indexes FIELD_FILE_ID, the column that _queryFieldFile_Devices filters on and the deep
        // join matches.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_FIELD_FILE_ID " +
                "ON \"DEVICE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing first turns every skipped bind into SQL NULL instead of leaving a value from
        // the previous entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the insert stores NULL in _id and SQLite
            // assigns the next row id.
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
            // Example: a Date whose getTime() is 86400000 is stored as the integer 86400000.
            stmt.bindLong(4, editTime.getTime());
        }
        // NOT NULL column, so the boolean is always bound: true as 1, false as 0.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        // Bound without a null check because the field is a primitive long; a device with no
        // FieldFile set still stores a value here, 0 by default for a long.
        stmt.bindLong(6, entity.getFieldFileId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(8, softwareVersion);
        }
 
        String workingSetMasterName = entity.getWorkingSetMasterName();
        if (workingSetMasterName != null) {
            stmt.bindString(9, workingSetMasterName);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(10, serialNumber);
        }
 
        String structureLabel = entity.getStructureLabel();
        if (structureLabel != null) {
            stmt.bindString(11, structureLabel);
        }
 
        String localizationLabel = entity.getLocalizationLabel();
        if (localizationLabel != null) {
            // The last parameter, 12, matches ordinal 11 and the last column in createTable.
            stmt.bindString(12, localizationLabel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Same bindings in the same order as the DatabaseStatement overload, for Android's
        // SQLiteStatement; the two must be edited together.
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
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(8, softwareVersion);
        }
 
        String workingSetMasterName = entity.getWorkingSetMasterName();
        if (workingSetMasterName != null) {
            stmt.bindString(9, workingSetMasterName);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(10, serialNumber);
        }
 
        String structureLabel = entity.getStructureLabel();
        if (structureLabel != null) {
            stmt.bindString(11, structureLabel);
        }
 
        String localizationLabel = entity.getLocalizationLabel();
        if (localizationLabel != null) {
            stmt.bindString(12, localizationLabel);
        }
    }

    @Override
    protected final void attachEntity(Device entity) {
        super.attachEntity(entity);
        // Every entity the base class attaches receives this DAO's session, or null if the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, so it also works on joined rows where
        // Device columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong and getShort return 0
        // for NULL; changed and fieldFileId are NOT NULL and read directly.
        Device entity = new Device(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // softwareVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // workingSetMasterName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // serialNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // structureLabel
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // localizationLabel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // In-place variant of readEntity; it sets every field, so nothing from the instance's
        // earlier state survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        // Any nonzero stored value reads as true, so a stored 5 gives true just like 1.
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSoftwareVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWorkingSetMasterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSerialNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStructureLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalizationLabel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Copies the row id from the insert into the entity, so inserting with a null id and
        // getting rowId 12 leaves id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // Decides whether the entity already has a key, which is true after an explicit id or
        // after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to refresh existing instances through the in-place readEntity.
        return true;
    }
    
    /** Internal query to resolve the "devices" to-many relationship of FieldFile. */
    public List<Device> _queryFieldFile_Devices(long fieldFileId) {
        // The lock covers only the lazy build, so concurrent first calls still create just one
        // shared Query.
        synchronized (this) {
            if (fieldFile_DevicesQuery == null) {
                QueryBuilder<Device> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the requested
                // fieldFileId.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_DevicesQuery = queryBuilder.build();
            }
        }
        // A thread-local copy of the shared query, so the parameter set next is visible only to
        // the calling thread.
        Query<Device> query = fieldFile_DevicesQuery.forCurrentThread();
        // Parameter 0 is the placeholder from eq(null); fieldFileId 3 returns every device whose
        // FIELD_FILE_ID is 3.
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    protected String getSelectDeep() {
        // Built lazily and cached, since the columns of both tables are fixed once the DAOs are
        // configured.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(" FROM DEVICE T");
            // The LEFT JOIN keeps devices that have no matching FIELD_FILE row, with all T0
            // columns NULL; the trailing space lets callers append a clause directly.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Device loadCurrentDeep(Cursor cursor, boolean lock) {
        // Device columns are read from offset 0; lock is passed to the base loader, which uses it
        // to decide whether to lock the identity scope for this one row.
        Device entity = loadCurrent(cursor, 0, lock);
        // FieldFile columns begin at offset 12, since DEVICE has twelve columns and the select
        // lists them first.
        int offset = getAllColumns().length;

        // Reads the FieldFile through its own DAO at the computed offset; it yields null when the
        // join found no FieldFile, and setFieldFile is then skipped.
        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }

        return entity;    
    }

    public Device loadDeep(Long key) {
        // Only single-column primary keys can be looked up this way.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds T."_id"=? so the key is bound as a parameter; key 5 goes in as the string "5".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returning false means no row has this key, and the method returns null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for a single key is reported with its count instead of
                // returning the first row.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the null return and the exception, so the cursor is
            // always closed.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Device objects. */
    public List<Device> loadAllDeepFromCursor(Cursor cursor) {
        // The count both sizes the list and tells the identity scope how much room to reserve.
        int count = cursor.getCount();
        List<Device> list = new ArrayList<Device>(count);
        
        // An empty cursor returns the empty list, and the identity scope is never locked.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch, which is why each row below is loaded
            // with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // One Device per row, each with its joined FieldFile attached when the join
                    // found one.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Device> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Takes ownership of the cursor and closes it whether or not reading succeeds.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Device> queryDeep(String where, String... selectionArg) {
        // where is appended as given after the select's trailing space, so it must start with its
        // own keyword, such as WHERE, and can name the T and T0 aliases; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
