/*
 * Maps ProcessDataVariable entities to rows of one SQLite table through greenDAO, covering table
 * creation, binding entity fields to statement parameters and reading them back from cursors.
 * Column positions are shared by the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets, so all four must change together. Six lazily built queries fetch
 * the rows that point at a given device, field file, parent variable, product, treatment zone or
 * value presentation. The deep-loading methods join the table with six related tables in one
 * SELECT and split each result row by column offsets, which needs the DaoSession passed to the
 * two-argument constructor.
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
 * DAO for table "PROCESS_DATA_VARIABLE".
*/
public class ProcessDataVariableDao extends AbstractDao<ProcessDataVariable, Long> {

    /**
     * Used unquoted in the deep SELECT's FROM clause; createTable and dropTable write the same
     * name literally rather than reading this constant.
     */
    public static final String TABLENAME = "PROCESS_DATA_VARIABLE";

    /**
     * Properties of entity ProcessDataVariable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, matching the CREATE TABLE order
         * and the cursor offset read in readEntity; the primary key maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * Properties typed with primitives (boolean, long) correspond to NOT NULL columns and are
         * bound and read without null checks, while the boxed and reference types below may be
         * stored as NULL.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Ddi = new Property(6, String.class, "ddi", false, "DDI");
        public final static Property Value = new Property(7, long.class, "value", false, "VALUE");
        public final static Property ProductId = new Property(8, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property DeviceId = new Property(9, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property ValuePresentationId = new Property(10, Long.class, "valuePresentationId", false, "VALUE_PRESENTATION_ID");
        public final static Property ParentProcessDataVariableId = new Property(11, Long.class, "parentProcessDataVariableId", false, "PARENT_PROCESS_DATA_VARIABLE_ID");
        public final static Property TreatmentZoneId = new Property(12, Long.class, "treatmentZoneId", false, "TREATMENT_ZONE_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to each attached entity and
     * the deep-load methods look up the related DAOs through it.
     */
    private DaoSession daoSession;

    /**
     * Each of these six queries is built on first use by its matching _query method and then
     * reused, with its single parameter rebound on every call.
     */
    private Query<ProcessDataVariable> device_ProcessDataVariablesQuery;
    private Query<ProcessDataVariable> fieldFile_ProcessDataVariablesQuery;
    private Query<ProcessDataVariable> processDataVariable_ProcessDataVariablesQuery;
    private Query<ProcessDataVariable> product_ProcessDataVariablesQuery;
    private Query<ProcessDataVariable> treatmentZone_ProcessDataVariablesQuery;
    private Query<ProcessDataVariable> valuePresentation_ProcessDataVariablesQuery;

    /**
     * Leaves daoSession null, so attached entities receive no session and the deep-load methods
     * cannot reach the related DAOs.
     */
    public ProcessDataVariableDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and here, where attachEntity and the deep-load
     * methods read it.
     */
    public ProcessDataVariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the same prefix is applied to the table and to each of the seven
        // indexes, so running createTable against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROCESS_DATA_VARIABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"DDI\" TEXT NOT NULL ," + // 6: ddi
                "\"VALUE\" INTEGER NOT NULL ," + // 7: value
                "\"PRODUCT_ID\" INTEGER," + // 8: productId
                "\"DEVICE_ID\" INTEGER," + // 9: deviceId
                "\"VALUE_PRESENTATION_ID\" INTEGER," + // 10: valuePresentationId
                "\"PARENT_PROCESS_DATA_VARIABLE_ID\" INTEGER," + // 11: parentProcessDataVariableId
                "\"TREATMENT_ZONE_ID\" INTEGER);"); // 12: treatmentZoneId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_XML_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"XML_ID\" ASC);");
        // The indexes cover XML_ID and every foreign-key column, which are the columns the
        // relationship queries filter on and the deep SELECT joins on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_FIELD_FILE_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_PRODUCT_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"PRODUCT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_DEVICE_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"DEVICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_VALUE_PRESENTATION_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"VALUE_PRESENTATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_PARENT_PROCESS_DATA_VARIABLE_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"PARENT_PROCESS_DATA_VARIABLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROCESS_DATA_VARIABLE_TREATMENT_ZONE_ID" +
                " ON \"PROCESS_DATA_VARIABLE\"" +
                " (\"TREATMENT_ZONE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table; SQLite drops its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROCESS_DATA_VARIABLE\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, so each value goes to its Property ordinal plus one; for example
     * treatmentZoneId, ordinal 12, is bound at index 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProcessDataVariable entity) {
        // The statement is reused across entities, so clearing first makes every nullable field
        // skipped below end up NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so an insert stores NULL there and the AUTOINCREMENT
        // key assigns the row id.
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
            // Dates are stored as milliseconds since the epoch and rebuilt with new Date(long) in
            // readEntity.
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean becomes 1 or 0 because the CHANGED column is INTEGER.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        // ddi is bound without a null check, matching the NOT NULL DDI column, so entities are
        // expected to carry a non-null value here.
        stmt.bindString(7, entity.getDdi());
        stmt.bindLong(8, entity.getValue());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(9, productId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(10, deviceId);
        }
 
        Long valuePresentationId = entity.getValuePresentationId();
        if (valuePresentationId != null) {
            stmt.bindLong(11, valuePresentationId);
        }
 
        Long parentProcessDataVariableId = entity.getParentProcessDataVariableId();
        if (parentProcessDataVariableId != null) {
            stmt.bindLong(12, parentProcessDataVariableId);
        }
 
        Long treatmentZoneId = entity.getTreatmentZoneId();
        if (treatmentZoneId != null) {
            stmt.bindLong(13, treatmentZoneId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; a change
     * to one overload must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProcessDataVariable entity) {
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
        stmt.bindString(7, entity.getDdi());
        stmt.bindLong(8, entity.getValue());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(9, productId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(10, deviceId);
        }
 
        Long valuePresentationId = entity.getValuePresentationId();
        if (valuePresentationId != null) {
            stmt.bindLong(11, valuePresentationId);
        }
 
        Long parentProcessDataVariableId = entity.getParentProcessDataVariableId();
        if (parentProcessDataVariableId != null) {
            stmt.bindLong(12, parentProcessDataVariableId);
        }
 
        Long treatmentZoneId = entity.getTreatmentZoneId();
        if (treatmentZoneId != null) {
            stmt.bindLong(13, treatmentZoneId);
        }
    }

    @Override
    protected final void attachEntity(ProcessDataVariable entity) {
        // The base class registers the entity first; handing over the session afterwards lets the
        // entity resolve its related objects through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; offset is non-zero when this table's columns
        // follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProcessDataVariable readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; nullable columns become null through isNull,
        // while NOT NULL columns are read directly.
        ProcessDataVariable entity = new ProcessDataVariable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getString(offset + 6), // ddi
            cursor.getLong(offset + 7), // value
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // productId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // deviceId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // valuePresentationId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // parentProcessDataVariableId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // treatmentZoneId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProcessDataVariable entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructing
        // readEntity, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setDdi(cursor.getString(offset + 6));
        entity.setValue(cursor.getLong(offset + 7));
        entity.setProductId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDeviceId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setValuePresentationId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setParentProcessDataVariableId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTreatmentZoneId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ProcessDataVariable entity, long rowId) {
        // rowId is the value SQLite assigned to the AUTOINCREMENT _id column, written back so the
        // inserted entity carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProcessDataVariable entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ProcessDataVariable entity) {
        // Unlike getKey this calls entity.getId() directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations for this entity type.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Device. */
    public List<ProcessDataVariable> _queryDevice_ProcessDataVariables(Long deviceId) {
        // Locking on the DAO makes the shared query get built only once even when several threads
        // arrive together; eq(null) only creates the placeholder for parameter 0.
        synchronized (this) {
            if (device_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DeviceId.eq(null));
                device_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not disturb other threads using the same built query.
        Query<ProcessDataVariable> query = device_ProcessDataVariablesQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the single where condition, now replaced by the
        // owning device's id.
        query.setParameter(0, deviceId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of FieldFile. */
    public List<ProcessDataVariable> _queryFieldFile_ProcessDataVariables(long fieldFileId) {
        // Same lazy build-and-rebind pattern as the device query; the id is a primitive long
        // because FIELD_FILE_ID is NOT NULL.
        synchronized (this) {
            if (fieldFile_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        Query<ProcessDataVariable> query = fieldFile_ProcessDataVariablesQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the child variables of a parent ProcessDataVariable. */
    public List<ProcessDataVariable> _queryProcessDataVariable_ProcessDataVariables(Long parentProcessDataVariableId) {
        // Same pattern keyed on the parent column, so the result is the rows of this same table
        // whose parent is the given variable.
        synchronized (this) {
            if (processDataVariable_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentProcessDataVariableId.eq(null));
                processDataVariable_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        Query<ProcessDataVariable> query = processDataVariable_ProcessDataVariablesQuery.forCurrentThread();
        query.setParameter(0, parentProcessDataVariableId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Product. */
    public List<ProcessDataVariable> _queryProduct_ProcessDataVariables(Long productId) {
        // Same lazy build-and-rebind pattern, keyed on PRODUCT_ID.
        synchronized (this) {
            if (product_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ProductId.eq(null));
                product_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        Query<ProcessDataVariable> query = product_ProcessDataVariablesQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of TreatmentZone. */
    public List<ProcessDataVariable> _queryTreatmentZone_ProcessDataVariables(Long treatmentZoneId) {
        // Same lazy build-and-rebind pattern, keyed on TREATMENT_ZONE_ID.
        synchronized (this) {
            if (treatmentZone_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TreatmentZoneId.eq(null));
                treatmentZone_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        Query<ProcessDataVariable> query = treatmentZone_ProcessDataVariablesQuery.forCurrentThread();
        query.setParameter(0, treatmentZoneId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of ValuePresentation. */
    public List<ProcessDataVariable> _queryValuePresentation_ProcessDataVariables(Long valuePresentationId) {
        // Same lazy build-and-rebind pattern, keyed on VALUE_PRESENTATION_ID.
        synchronized (this) {
            if (valuePresentation_ProcessDataVariablesQuery == null) {
                QueryBuilder<ProcessDataVariable> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ValuePresentationId.eq(null));
                valuePresentation_ProcessDataVariablesQuery = queryBuilder.build();
            }
        }
        Query<ProcessDataVariable> query = valuePresentation_ProcessDataVariablesQuery.forCurrentThread();
        query.setParameter(0, valuePresentationId);
        return query.list();
    }

    /**
     * Deep SELECT text built once by getSelectDeep from the related DAOs' column lists and reused
     * by every deep load afterwards.
     */
    private String selectDeep;

    /**
     * Column groups are appended in a fixed order, this table, then field file, product, device,
     * value presentation, parent variable and treatment zone, and loadCurrentDeep reads them back
     * at offsets in that same order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The aliases T and T0 to T5 keep same-named columns such as _id apart; any WHERE
            // clause appended later must qualify this table's columns with T.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getProductDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDeviceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getValuePresentationDao().getAllColumns());
            builder.append(',');
            // T4 is a self-join: the parent variable's columns come from this same table, matched
            // through PARENT_PROCESS_DATA_VARIABLE_ID.
            SqlUtils.appendColumns(builder, "T4", daoSession.getProcessDataVariableDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getTreatmentZoneDao().getAllColumns());
            builder.append(" FROM PROCESS_DATA_VARIABLE T");
            // LEFT JOINs keep a row even when a reference is NULL or matches nothing; the related
            // columns then come back NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PRODUCT T1 ON T.\"PRODUCT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN DEVICE T2 ON T.\"DEVICE_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN VALUE_PRESENTATION T3 ON T.\"VALUE_PRESENTATION_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN PROCESS_DATA_VARIABLE T4 ON T.\"PARENT_PROCESS_DATA_VARIABLE_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN TREATMENT_ZONE T5 ON T.\"TREATMENT_ZONE_ID\"=T5.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Walks the joined row from left to right: this table's 13 columns come first, so the field
     * file columns start at offset 13, and each step adds that DAO's column count before reading
     * the next group.
     */
    protected ProcessDataVariable loadCurrentDeep(Cursor cursor, boolean lock) {
        ProcessDataVariable entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // loadCurrentOther yields null when the joined key column is NULL, meaning no matching row
        // was found.
        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // Only the field file is guarded; the other five relations are set even when the loaded
        // value is null.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Product product = loadCurrentOther(daoSession.getProductDao(), cursor, offset);
        entity.setProduct(product);
        offset += daoSession.getProductDao().getAllColumns().length;

        Device device = loadCurrentOther(daoSession.getDeviceDao(), cursor, offset);
        entity.setDevice(device);
        offset += daoSession.getDeviceDao().getAllColumns().length;

        ValuePresentation valuePresentation = loadCurrentOther(daoSession.getValuePresentationDao(), cursor, offset);
        entity.setValuePresentation(valuePresentation);
        offset += daoSession.getValuePresentationDao().getAllColumns().length;

        // The parent's columns are the T4 group of the joined row, read with the session's DAO for
        // this entity type.
        ProcessDataVariable parentProcessDataVariable = loadCurrentOther(daoSession.getProcessDataVariableDao(), cursor, offset);
        entity.setParentProcessDataVariable(parentProcessDataVariable);
        offset += daoSession.getProcessDataVariableDao().getAllColumns().length;

        TreatmentZone treatmentZone = loadCurrentOther(daoSession.getTreatmentZoneDao(), cursor, offset);
        entity.setTreatmentZone(treatmentZone);

        return entity;    
    }

    public ProcessDataVariable loadDeep(Long key) {
        // Requires a single-column primary key, because only one key argument is bound below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces a condition on T's key column with a ? placeholder, which the key passed as a
        // string in keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null; more than one row throws, although a primary-key match
            // can yield at most one.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing lock true lets loadCurrent lock the identity scope around this single
            // entity.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ProcessDataVariable objects. */
    public List<ProcessDataVariable> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor returns it empty without touching
        // the identity scope.
        int count = cursor.getCount();
        List<ProcessDataVariable> list = new ArrayList<ProcessDataVariable>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count entries, so
                // each row is loaded with lock false; the finally block releases the lock even if
                // a row fails to load.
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
     * Closes the cursor however loadAllDeepFromCursor ends, including when it throws.
     */
    protected List<ProcessDataVariable> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ProcessDataVariable> queryDeep(String where, String... selectionArg) {
        // where is appended right after the deep SELECT's trailing space, so it must begin with
        // its own keyword such as "WHERE" and qualify this table's columns with T; selectionArg
        // fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
