/*
 * Persists Farm objects in the FARM table. createTable and dropTable manage the schema together
 * with indexes on XML_ID, FIELD_FILE_ID and CUSTOMER_ID. The bindValues overloads write the
 * thirteen fields in column order, and the readEntity overloads read them back in the same order.
 * _queryFieldFile_Farms serves the farms of one field file through a query that is built once and
 * cached. The deep methods use one query with two LEFT JOINs, FIELD_FILE then CUSTOMER, and
 * loadCurrentDeep finds each joined entity by adding up column counts in that same order. The
 * DaoSession must be present for attaching entities and for all deep loads.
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
 * DAO for table "FARM".
*/
public class FarmDao extends AbstractDao<Farm, Long> {

    /**
     * Must match the table name used in createTable, dropTable and getSelectDeep.
     */
    public static final String TABLENAME = "FARM";

    /**
     * Properties of entity Farm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the read position (offset plus ordinal) and one less than the bind
         * index. For example, Name is ordinal 6, is read at offset + 6 and is bound at index 7.
         * CustomerId is ordinal 12 and is bound at index 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Street = new Property(7, String.class, "street", false, "STREET");
        public final static Property PostalCode = new Property(8, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property City = new Property(9, String.class, "city", false, "CITY");
        public final static Property State = new Property(10, String.class, "state", false, "STATE");
        public final static Property Country = new Property(11, String.class, "country", false, "COUNTRY");
        public final static Property CustomerId = new Property(12, Long.class, "customerId", false, "CUSTOMER_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity, getSelectDeep and loadCurrentDeep
     * read the other DAOs through it.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryFieldFile_Farms and reused after that.
     */
    private Query<Farm> fieldFile_FarmsQuery;

    /**
     * The joined SELECT text, built on first use and then reused.
     */
    private String selectDeep;

    public FarmDao(DaoConfig config) {
        super(config);
    }
    
    public FarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into the table statement and all three index statements, so
        // ifNotExists applies to every one of them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANGED and FIELD_FILE_ID are NOT NULL because they come from primitive fields, which
        // bindValues always binds. CUSTOMER_ID is nullable, matching the optional customer link.
        db.execSQL("CREATE TABLE " + constraint + "\"FARM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT," + // 6: name
                "\"STREET\" TEXT," + // 7: street
                "\"POSTAL_CODE\" TEXT," + // 8: postalCode
                "\"CITY\" TEXT," + // 9: city
                "\"STATE\" TEXT," + // 10: state
                "\"COUNTRY\" TEXT," + // 11: country
                "\"CUSTOMER_ID\" INTEGER);"); // 12: customerId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FARM_XML_ID " +
                "ON \"FARM\"" +
                " (\"XML_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FARM_FIELD_FILE_ID " +
                "ON \"FARM\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FARM_CUSTOMER_ID " +
                "ON \"FARM\"" +
                " (\"CUSTOMER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named. SQLite removes a table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Farm entity) {
        // Clearing first means a field skipped for being null is stored as SQL NULL, not as the
        // previous entity's value.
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
            // Stored as epoch milliseconds; a Date 1000 ms after the epoch binds 1000.
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean becomes 1 or 0. fieldFileId is always bound, and it is 0 if it was never
        // set.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(8, street);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(9, postalCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(11, state);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            // Left unbound when there is no customer, so CUSTOMER_ID stays NULL.
            stmt.bindLong(13, customerId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Farm entity) {
        // Mirrors the DatabaseStatement overload for Android's statement type. A column change has
        // to be made in both places.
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
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(8, street);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(9, postalCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(11, state);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(13, customerId);
        }
    }

    @Override
    protected final void attachEntity(Farm entity) {
        super.attachEntity(entity);
        // The session is handed over only after the base class has attached the entity. This
        // enables getFieldFile, getCustomer, delete, update and refresh on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Farm readEntity(Cursor cursor, int offset) {
        // The offset lets this read a farm out of a joined row. loadCurrentDeep passes 0, and the
        // farm's thirteen columns are followed by the joined ones.
        Farm entity = new Farm(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // street
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // postalCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // city
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // state
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // customerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Farm entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStreet(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPostalCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setState(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCustomerId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Farm entity, long rowId) {
        // The SQLite row id becomes the farm's id right after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Farm entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Farm entity) {
        // Expects a non-null entity. A null id means the farm has not been stored yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "farms" to-many relationship of FieldFile. */
    public List<Farm> _queryFieldFile_Farms(long fieldFileId) {
        // The lock guards only the one-time build of the cached query.
        synchronized (this) {
            if (fieldFile_FarmsQuery == null) {
                QueryBuilder<Farm> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_FarmsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so binding parameter 0 to fieldFileId does not affect other threads.
        // A field file with no farms gives an empty list.
        Query<Farm> query = fieldFile_FarmsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order is T, then T0, then T1. loadCurrentDeep computes its offsets from
            // this exact sequence.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCustomerDao().getAllColumns());
            builder.append(" FROM FARM T");
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            // Both joins are LEFT JOINs, so a farm without a matching field file or customer is
            // still returned, with NULLs in that block of columns.
            builder.append(" LEFT JOIN CUSTOMER T1 ON T.\"CUSTOMER_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Farm loadCurrentDeep(Cursor cursor, boolean lock) {
        Farm entity = loadCurrent(cursor, 0, lock);
        // The FieldFile columns begin right after the farm's thirteen columns, at index 13.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // setFieldFile throws on null, so it runs only when the join found a field file.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // Moves past the FieldFile block, so the Customer columns start at 13 plus the FieldFile
        // column count.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Customer customer = loadCurrentOther(daoSession.getCustomerDao(), cursor, offset);
        // Called even when no customer row matched. setCustomer(null) then sets both customer and
        // customerId to null on the returned farm.
        entity.setCustomer(customer);

        return entity;    
    }

    public Farm loadDeep(Long key) {
        // Fails unless there is exactly one primary key column. A null key returns null without
        // running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the condition T."_id"=?, which is filled with the key's text.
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
            // lock is true because this single-row path holds no identity-scope lock yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Farm objects. */
    public List<Farm> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Farm> list = new ArrayList<Farm>(count);
        
        // An empty cursor skips locking and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // The scope is locked once for the batch and room is reserved for count entries,
                // so each row is loaded with lock false.
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock runs even if a row fails to load.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Farm> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed whether or not loading succeeds.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Farm> queryDeep(String where, String... selectionArg) {
        // The where text is appended to the join SQL unchanged. It should start with WHERE, or be
        // empty, and use T for this table, for example "WHERE T.\"CITY\"=?" with one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
