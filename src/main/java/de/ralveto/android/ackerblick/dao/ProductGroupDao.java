/*
 * Maps ProductGroup entities to and from the PRODUCT_GROUP SQLite table for greenDAO. It creates
 * and drops the table and its two indexes, binds entity fields to statement parameters in column
 * order, and rebuilds entities from cursor columns starting at a given offset. The Properties
 * ordinals fix the column order, and the create statement, bindValues and readEntity must all
 * agree with it. When built with a DaoSession, it hands that session to each attached entity so
 * their lazy relations can load. It also resolves a field file's product groups through a cached
 * parameterised query, and offers deep loads that LEFT JOIN FIELD_FILE so the to-one field file is
 * filled by the same query.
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
 * DAO for table "PRODUCT_GROUP".
*/
public class ProductGroupDao extends AbstractDao<ProductGroup, Long> {

    public static final String TABLENAME = "PRODUCT_GROUP";

    /**
     * Properties of entity ProductGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor column indexes used by readKey and readEntity, and bind
         * parameters are the ordinal plus one; for example, Name at ordinal 6 binds to parameter
         * 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
    }

    /**
     * This is null when the one-argument constructor is used; attachEntity then passes null to
     * entities, and the deep queries, which call daoSession directly, need it set.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call takes a per-thread copy through
     * forCurrentThread before setting its parameter.
     */
    private Query<ProductGroup> fieldFile_ProductGroupsQuery;

    /**
     * Cached SELECT prefix for the deep loads; it is built lazily by getSelectDeep and reused
     * afterwards.
     */
    private String selectDeep;

    public ProductGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ProductGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into the table statement and both index statements, so with
        // ifNotExists a rerun on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT);"); // 6: name
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRODUCT_GROUP_XML_ID " +
                "ON \"PRODUCT_GROUP\"" +
                " (\"XML_ID\" ASC);");
        // Indexing the foreign key serves _queryFieldFile_ProductGroups, which filters on
        // FIELD_FILE_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRODUCT_GROUP_FIELD_FILE_ID " +
                "ON \"PRODUCT_GROUP\"" +
                " (\"FIELD_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are 1-based, one per column in Properties order. A null field is left unbound, so
     * after clearBindings it goes in as SQL NULL. editTime is stored as epoch milliseconds and
     * changed as 1 or 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductGroup entity) {
        // Statements are reused across entities, so without clearing, a null field would keep the
        // previous entity's bound value.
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
    }

    /**
     * Binds exactly like the DatabaseStatement overload but for Android's SQLiteStatement, so the
     * two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductGroup entity) {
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
    }

    /**
     * Gives the entity this DAO's session, so its lazy getters and delete, update and refresh work
     * after a load or insert.
     */
    @Override
    protected final void attachEntity(ProductGroup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column at offset; a NULL _id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProductGroup readEntity(Cursor cursor, int offset) {
        // The offset lets this read entity columns that start partway into a row, as in deep loads
        // where FIELD_FILE columns follow. CHANGED counts as true for any non-zero value, and
        // FIELD_FILE_ID is read without a null check because the column is NOT NULL.
        ProductGroup entity = new ProductGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductGroup entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column mapping
        // as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ProductGroup entity, long rowId) {
        // Copies SQLite's new rowid into the entity, so an entity inserted with a null id has its
        // id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProductGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductGroup entity) {
        // A null id means the entity has not been inserted. Unlike getKey, this dereferences
        // entity without a null check.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "productGroups" to-many relationship of FieldFile. */
    public List<ProductGroup> _queryFieldFile_ProductGroups(long fieldFileId) {
        // The lock only guards building the shared query, so two threads cannot build it at the
        // same time; execution then runs on the thread-local copy.
        synchronized (this) {
            if (fieldFile_ProductGroupsQuery == null) {
                QueryBuilder<ProductGroup> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real field file id is supplied per call
                // by setParameter below.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_ProductGroupsQuery = queryBuilder.build();
            }
        }
        Query<ProductGroup> query = fieldFile_ProductGroupsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /**
     * Produces "SELECT <T columns>,<T0 columns> FROM PRODUCT_GROUP T LEFT JOIN FIELD_FILE T0 ON
     * ... " with a trailing space, so callers can append a WHERE clause directly. The LEFT JOIN
     * keeps a group whose field file row is missing; that row's T0 columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(" FROM PRODUCT_GROUP T");
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ProductGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        ProductGroup entity = loadCurrent(cursor, 0, lock);
        // The FIELD_FILE columns begin right after this table's 7 columns, so the offset here is
        // 7.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // When the join found no field file, the lazy relation is left unresolved, because
        // setFieldFile would throw on null.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }

        return entity;    
    }

    public ProductGroup loadDeep(Long key) {
        // The WHERE clause binds a single value, so a single-column primary key is required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a T-qualified _id equals ? condition, and the key is passed as its string form.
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
            // Passes lock true because only one row is read; the list path instead locks the
            // identity scope once around its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ProductGroup objects. */
    public List<ProductGroup> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ProductGroup> list = new ArrayList<ProductGroup>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once and room is reserved for count rows, so each row
            // is loaded with lock false. The unlock sits in finally, so an exception partway
            // through still releases the scope.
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
     * Closes the cursor even when reading throws.
     */
    protected List<ProductGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ProductGroup> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT's trailing space. It must begin with a
        // clause such as WHERE, refer to columns through T and T0, and its ? placeholders are
        // filled from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
