/*
 * Maps OperTechPractice objects to the OPER_TECH_PRACTICE SQLite table. It creates and drops the
 * schema, binds entity fields to statement parameters 1 to 8, and rebuilds entities from cursor
 * columns starting at a given offset. Column order is shared by Properties, createTable, both
 * bindValues methods and both readEntity methods, so all of them must change together. It also
 * keeps lazily built queries that find the link rows for one field file, cultural practice or
 * operation technique. Deep loading joins the three related tables in one SELECT and fills the
 * entity's to-one caches from that same row; it needs the daoSession from the two-argument
 * constructor.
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
 * DAO for table "OPER_TECH_PRACTICE".
*/
public class OperTechPracticeDao extends AbstractDao<OperTechPractice, Long> {

    public static final String TABLENAME = "OPER_TECH_PRACTICE";

    /**
     * Properties of entity OperTechPractice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is the column's position in a row; the bind
         * index is ordinal + 1, and readEntity reads offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property CulturalPracticeId = new Property(6, Long.class, "culturalPracticeId", false, "CULTURAL_PRACTICE_ID");
        public final static Property OperationTechniqueId = new Property(7, Long.class, "operationTechniqueId", false, "OPERATION_TECHNIQUE_ID");
    }

    /**
     * Null when the one-argument constructor was used; attachEntity and every deep-loading method
     * rely on it.
     */
    private DaoSession daoSession;

    /**
     * Each of the three queries is built once, under the DAO lock, and then reused through
     * per-thread copies.
     */
    private Query<OperTechPractice> culturalPractice_OperTechPracticesQuery;
    private Query<OperTechPractice> fieldFile_OperTechPracticesQuery;
    private Query<OperTechPractice> operationTechnique_OperTechPracticesQuery;

    /**
     * Cached SELECT ... FROM ... JOIN prefix, built once by getSelectDeep.
     */
    private String selectDeep;

    public OperTechPracticeDao(DaoConfig config) {
        super(config);
    }
    
    public OperTechPracticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag covers the table and all four indexes, so repeated calls with ifNotExists true
        // do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANGED and FIELD_FILE_ID are NOT NULL to match the entity's primitive boolean and long;
        // _id is filled by AUTOINCREMENT when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"OPER_TECH_PRACTICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"CULTURAL_PRACTICE_ID\" INTEGER," + // 6: culturalPracticeId
                "\"OPERATION_TECHNIQUE_ID\" INTEGER);"); // 7: operationTechniqueId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPER_TECH_PRACTICE_XML_ID " +
                "ON \"OPER_TECH_PRACTICE\"" +
                " (\"XML_ID\" ASC);");
        // Each foreign key column gets an index, matching the three relationship queries that
        // filter on these columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPER_TECH_PRACTICE_FIELD_FILE_ID " +
                "ON \"OPER_TECH_PRACTICE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPER_TECH_PRACTICE_CULTURAL_PRACTICE_ID " +
                "ON \"OPER_TECH_PRACTICE\"" +
                " (\"CULTURAL_PRACTICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_OPER_TECH_PRACTICE_OPERATION_TECHNIQUE_ID " +
                "ON \"OPER_TECH_PRACTICE\"" +
                " (\"OPERATION_TECHNIQUE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPER_TECH_PRACTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OperTechPractice entity) {
        // The statement is reused across entities and null fields are skipped below, so clearing
        // stops a previous entity's value from being written; a parameter left unbound is stored
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding is 1-based: id is parameter 1, and operationTechniqueId is parameter 8.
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
            // Stored as epoch milliseconds and read back with new Date(long).
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean is stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
 
        Long culturalPracticeId = entity.getCulturalPracticeId();
        if (culturalPracticeId != null) {
            stmt.bindLong(7, culturalPracticeId);
        }
 
        Long operationTechniqueId = entity.getOperationTechniqueId();
        if (operationTechniqueId != null) {
            stmt.bindLong(8, operationTechniqueId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OperTechPractice entity) {
        // Same parameter layout as the DatabaseStatement overload; the two must be kept identical.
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
 
        Long culturalPracticeId = entity.getCulturalPracticeId();
        if (culturalPracticeId != null) {
            stmt.bindLong(7, culturalPracticeId);
        }
 
        Long operationTechniqueId = entity.getOperationTechniqueId();
        if (operationTechniqueId != null) {
            stmt.bindLong(8, operationTechniqueId);
        }
    }

    @Override
    protected final void attachEntity(OperTechPractice entity) {
        super.attachEntity(entity);
        // Gives every entity the DAO hands out its session, so lazy relation getters and delete,
        // update and refresh work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row: 0 for a plain query, and
        // also 0 for the main entity in the deep join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OperTechPractice readEntity(Cursor cursor, int offset) {
        // Each argument reads offset + ordinal; for example, with offset 0 the fieldFileId comes
        // from column 5. The NOT NULL columns are read without a null check.
        OperTechPractice entity = new OperTechPractice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // culturalPracticeId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // operationTechniqueId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OperTechPractice entity, int offset) {
        // Overwrites an existing instance in place with the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setCulturalPracticeId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setOperationTechniqueId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OperTechPractice entity, long rowId) {
        // The row id returned by the insert is written back, so the entity has a key and later
        // updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OperTechPractice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OperTechPractice entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "operTechPractices" to-many relationship of CulturalPractice. */
    public List<OperTechPractice> _queryCulturalPractice_OperTechPractices(Long culturalPracticeId) {
        // The lock only guards the one-time build. eq(null) creates a placeholder parameter that
        // setParameter(0, ...) fills below.
        synchronized (this) {
            if (culturalPractice_OperTechPracticesQuery == null) {
                QueryBuilder<OperTechPractice> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CulturalPracticeId.eq(null));
                culturalPractice_OperTechPracticesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter does not
        // interfere with other threads using the same query.
        Query<OperTechPractice> query = culturalPractice_OperTechPracticesQuery.forCurrentThread();
        query.setParameter(0, culturalPracticeId);
        return query.list();
    }

    /** Internal query to resolve the "operTechPractices" to-many relationship of FieldFile. */
    public List<OperTechPractice> _queryFieldFile_OperTechPractices(long fieldFileId) {
        synchronized (this) {
            if (fieldFile_OperTechPracticesQuery == null) {
                QueryBuilder<OperTechPractice> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_OperTechPracticesQuery = queryBuilder.build();
            }
        }
        Query<OperTechPractice> query = fieldFile_OperTechPracticesQuery.forCurrentThread();
        // The primitive id is boxed to Long when it is passed as the parameter.
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the "operTechPractices" to-many relationship of OperationTechnique. */
    public List<OperTechPractice> _queryOperationTechnique_OperTechPractices(Long operationTechniqueId) {
        synchronized (this) {
            if (operationTechnique_OperTechPracticesQuery == null) {
                QueryBuilder<OperTechPractice> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OperationTechniqueId.eq(null));
                operationTechnique_OperTechPracticesQuery = queryBuilder.build();
            }
        }
        Query<OperTechPractice> query = operationTechnique_OperTechPracticesQuery.forCurrentThread();
        query.setParameter(0, operationTechniqueId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Aliases are T for this table and T0, T1, T2 for the joined tables; the column order
            // here fixes the offsets loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCulturalPracticeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getOperationTechniqueDao().getAllColumns());
            builder.append(" FROM OPER_TECH_PRACTICE T");
            // LEFT JOIN keeps the link row even when a referenced row is missing; the joined
            // columns for that table are then NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN CULTURAL_PRACTICE T1 ON T.\"CULTURAL_PRACTICE_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN OPERATION_TECHNIQUE T2 ON T.\"OPERATION_TECHNIQUE_ID\"=T2.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected OperTechPractice loadCurrentDeep(Cursor cursor, boolean lock) {
        // This entity's columns start at 0; lock is true because a single load does not hold the
        // identity scope lock.
        OperTechPractice entity = loadCurrent(cursor, 0, lock);
        // The offset moves past each table's column count in join order. For example, with 8 own
        // columns the field file columns start at 8.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // Only a non-null result is set, because setFieldFile rejects null; otherwise the lazy
        // getter loads it later.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        CulturalPractice culturalPractice = loadCurrentOther(daoSession.getCulturalPracticeDao(), cursor, offset);
        // The result is passed even when null, and the setter then rewrites culturalPracticeId
        // from it, null included.
        entity.setCulturalPractice(culturalPractice);
        offset += daoSession.getCulturalPracticeDao().getAllColumns().length;

        OperationTechnique operationTechnique = loadCurrentOther(daoSession.getOperationTechniqueDao(), cursor, offset);
        entity.setOperationTechnique(operationTechnique);

        return entity;    
    }

    public OperTechPractice loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null at once and no query is issued.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the ? placeholder that appendColumnsEqValue
        // writes for the primary key column.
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
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new OperTechPractice objects. */
    public List<OperTechPractice> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list.
        int count = cursor.getCount();
        List<OperTechPractice> list = new ArrayList<OperTechPractice>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why each row is
            // loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so the scope is not left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<OperTechPractice> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // This variant owns the cursor and closes it, unlike loadAllDeepFromCursor.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OperTechPractice> queryDeep(String where, String... selectionArg) {
        // where is appended right after the prefix's trailing space, so it must begin with a
        // clause such as WHERE and refer to this table's columns through alias T; selectionArg
        // fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
