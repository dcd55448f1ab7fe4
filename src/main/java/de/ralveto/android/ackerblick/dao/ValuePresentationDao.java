/*
 * Stores ValuePresentation entities in the SQLite table VALUE_PRESENTATION and reads them back
 * through greenDAO's AbstractDao. Column positions are one shared contract: the Properties
 * ordinals, the column order in createTable, the 1-based bind indices in both bindValues methods
 * and the cursor offsets in both readEntity methods must all agree. Plain loads read ten columns;
 * the deep methods join FIELD_FILE so that one query also fills each entity's FieldFile. The
 * session passed to the two-argument constructor is handed to every attached entity and is used by
 * the deep-loading path.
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
 * DAO for table "VALUE_PRESENTATION".
*/
public class ValuePresentationDao extends AbstractDao<ValuePresentation, Long> {

    public static final String TABLENAME = "VALUE_PRESENTATION";

    /**
     * Properties of entity ValuePresentation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index relative to the read offset, and ordinal + 1 is
         * the statement bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * Primitive long, so it maps to the NOT NULL FIELD_FILE_ID column and links the row to its
         * FieldFile.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Offset = new Property(6, Long.class, "offset", false, "OFFSET");
        public final static Property Scale = new Property(7, Double.class, "scale", false, "SCALE");
        public final static Property NumberOfDecimals = new Property(8, Byte.class, "numberOfDecimals", false, "NUMBER_OF_DECIMALS");
        public final static Property UnitDesignator = new Property(9, String.class, "unitDesignator", false, "UNIT_DESIGNATOR");
    }

    /**
     * Only the two-argument constructor sets this; otherwise attachEntity hands entities a null
     * session and they stay detached.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use of _queryFieldFile_ValuePresentations and then reused with a new
     * parameter on each call.
     */
    private Query<ValuePresentation> fieldFile_ValuePresentationsQuery;

    /**
     * Cached SELECT and JOIN prefix for the deep queries, built lazily by getSelectDeep.
     */
    private String selectDeep;

    public ValuePresentationDao(DaoConfig config) {
        super(config);
    }
    
    public ValuePresentationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals; moving a column means updating
        // bindValues and readEntity too.
        db.execSQL("CREATE TABLE " + constraint + "\"VALUE_PRESENTATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"OFFSET\" INTEGER," + // 6: offset
                "\"SCALE\" REAL," + // 7: scale
                "\"NUMBER_OF_DECIMALS\" INTEGER," + // 8: numberOfDecimals
                "\"UNIT_DESIGNATOR\" TEXT);"); // 9: unitDesignator
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VALUE_PRESENTATION_XML_ID " +
                "ON \"VALUE_PRESENTATION\"" +
                " (\"XML_ID\" ASC);");
        // This index backs the FIELD_FILE_ID lookup in _queryFieldFile_ValuePresentations.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VALUE_PRESENTATION_FIELD_FILE_ID " +
                "ON \"VALUE_PRESENTATION\"" +
                " (\"FIELD_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALUE_PRESENTATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ValuePresentation entity) {
        // Clearing first leaves each field that is skipped below as SQL NULL, so no value lingers
        // from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so column 0 (id) binds at index 1.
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
            // Dates are stored as epoch milliseconds and rebuilt with new Date(long) in
            // readEntity.
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean is stored as 1 or 0 because the column is INTEGER NOT NULL.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        // Bound even when never set; an unset primitive is 0.
        stmt.bindLong(6, entity.getFieldFileId());
 
        Long offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(7, offset);
        }
 
        Double scale = entity.getScale();
        if (scale != null) {
            stmt.bindDouble(8, scale);
        }
 
        Byte numberOfDecimals = entity.getNumberOfDecimals();
        if (numberOfDecimals != null) {
            // The Byte widens to long, so 2 is stored as 2.
            stmt.bindLong(9, numberOfDecimals);
        }
 
        String unitDesignator = entity.getUnitDesignator();
        if (unitDesignator != null) {
            stmt.bindString(10, unitDesignator);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ValuePresentation entity) {
        // A copy of the DatabaseStatement variant for the raw Android statement type; a change to
        // one must be made in both.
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
 
        Long offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(7, offset);
        }
 
        Double scale = entity.getScale();
        if (scale != null) {
            stmt.bindDouble(8, scale);
        }
 
        Byte numberOfDecimals = entity.getNumberOfDecimals();
        if (numberOfDecimals != null) {
            stmt.bindLong(9, numberOfDecimals);
        }
 
        String unitDesignator = entity.getUnitDesignator();
        if (unitDesignator != null) {
            stmt.bindString(10, unitDesignator);
        }
    }

    @Override
    protected final void attachEntity(ValuePresentation entity) {
        super.attachEntity(entity);
        // This gives the entity its session so getFieldFile, update, delete and refresh work on
        // it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a joined cursor be read from a shifted column; the key is always the
        // first column of the block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ValuePresentation readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order 0 to 9 of createTable.
        ValuePresentation entity = new ValuePresentation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // offset
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // scale
            cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8), // numberOfDecimals
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // unitDesignator
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ValuePresentation entity, int offset) {
        // An in-place form of readEntity that overwrites every field of an existing entity,
        // including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setOffset(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setScale(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setNumberOfDecimals(cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8));
        entity.setUnitDesignator(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ValuePresentation entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the generated key and is copied into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ValuePresentation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ValuePresentation entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "valuePresentations" to-many relationship of FieldFile. */
    public List<ValuePresentation> _queryFieldFile_ValuePresentations(long fieldFileId) {
        // The lock only guards the one-time build; forCurrentThread below gives each thread its
        // own copy, so setParameter calls do not clash.
        synchronized (this) {
            if (fieldFile_ValuePresentationsQuery == null) {
                QueryBuilder<ValuePresentation> queryBuilder = queryBuilder();
                // eq(null) creates parameter 0 as a placeholder that each call fills with the real
                // fieldFileId.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_ValuePresentationsQuery = queryBuilder.build();
            }
        }
        Query<ValuePresentation> query = fieldFile_ValuePresentationsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The entity's own columns come first under alias T, then FieldFile's under T0;
            // loadCurrentDeep relies on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(" FROM VALUE_PRESENTATION T");
            // A LEFT JOIN keeps rows whose FIELD_FILE_ID matches no FieldFile; those rows read
            // null FieldFile columns.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ValuePresentation loadCurrentDeep(Cursor cursor, boolean lock) {
        ValuePresentation entity = loadCurrent(cursor, 0, lock);
        // FieldFile columns begin right after this entity's ten columns, so the offset is 10.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // When the join found no match there is no FieldFile to set; setFieldFile would throw on
        // null, so the entity keeps only its fieldFileId.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }

        return entity;    
    }

    public ValuePresentation loadDeep(Long key) {
        // The single key is bound as one string argument, which needs a table with exactly one
        // primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true makes loadCurrent lock the identity scope for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ValuePresentation objects. */
    public List<ValuePresentation> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ValuePresentation> list = new ArrayList<ValuePresentation>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count rows, so
            // each row loads with lock false.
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
    
    protected List<ValuePresentation> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ValuePresentation> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the prefix, so it must begin with "WHERE" and
        // name columns by alias, e.g. "WHERE T.\"FIELD_FILE_ID\"=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
