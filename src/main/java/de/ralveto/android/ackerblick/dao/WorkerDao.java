/*
 * Maps Worker objects to the WORKER table through greenDAO. It creates and drops the table and its
 * two indexes, binds an entity's fields to statement slots 1 to 16, and rebuilds entities from
 * cursor columns 0 to 15 in the same order as Properties. Each attached entity receives the
 * session so its relations can load lazily. Besides the single-table queries of AbstractDao, it
 * offers deep loads, which join FIELD_FILE on FIELD_FILE_ID and fill each worker's field file from
 * the extra columns. It also offers a cached query that lists the workers of one field file.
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
 * DAO for table "WORKER".
*/
public class WorkerDao extends AbstractDao<Worker, Long> {

    public static final String TABLENAME = "WORKER";

    /**
     * Properties of entity Worker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable, bindValues and readEntity, so
         * adding a column means changing all of them in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property FirstName = new Property(7, String.class, "firstName", false, "FIRST_NAME");
        public final static Property Street = new Property(8, String.class, "street", false, "STREET");
        public final static Property PostalCode = new Property(9, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property State = new Property(11, String.class, "state", false, "STATE");
        public final static Property Country = new Property(12, String.class, "country", false, "COUNTRY");
        public final static Property Phone = new Property(13, String.class, "phone", false, "PHONE");
        public final static Property Cellphone = new Property(14, String.class, "cellphone", false, "CELLPHONE");
        public final static Property EMail = new Property(15, String.class, "eMail", false, "E_MAIL");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then attaches entities with a
     * null session, and the deep loads dereference it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused, with each thread getting its own copy via
     * forCurrentThread.
     */
    private Query<Worker> fieldFile_WorkersQuery;

    /**
     * Cached SELECT with LEFT JOIN prefix, built once by getSelectDeep.
     */
    private String selectDeep;

    public WorkerDao(DaoConfig config) {
        super(config);
    }
    
    public WorkerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix also guards both CREATE INDEX statements, so repeated
        // calls on an existing schema do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as epoch milliseconds in INTEGER columns and booleans as INTEGER 0 or
        // 1. Only CHANGED and FIELD_FILE_ID are NOT NULL, matching the primitive fields of Worker.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT," + // 6: name
                "\"FIRST_NAME\" TEXT," + // 7: firstName
                "\"STREET\" TEXT," + // 8: street
                "\"POSTAL_CODE\" TEXT," + // 9: postalCode
                "\"CITY\" TEXT," + // 10: city
                "\"STATE\" TEXT," + // 11: state
                "\"COUNTRY\" TEXT," + // 12: country
                "\"PHONE\" TEXT," + // 13: phone
                "\"CELLPHONE\" TEXT," + // 14: cellphone
                "\"E_MAIL\" TEXT);"); // 15: eMail
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORKER_XML_ID " +
                "ON \"WORKER\"" +
                " (\"XML_ID\" ASC);");
        // Index on the foreign key column that _queryFieldFile_Workers filters on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORKER_FIELD_FILE_ID " +
                "ON \"WORKER\"" +
                " (\"FIELD_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the two indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Worker entity) {
        // Clearing first is needed because null fields are skipped rather than bound. A reused
        // statement would otherwise keep the previous entity's values; with clearing, a skipped
        // slot stays NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are column index plus one. A null id leaves slot 1 NULL, so on insert
            // SQLite assigns the key through AUTOINCREMENT.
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
            // Stored as milliseconds since the epoch; readEntity turns it back with new
            // Date(long).
            stmt.bindLong(4, editTime.getTime());
        }
        // Example: changed true binds 1 and false binds 0; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(8, firstName);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(9, street);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(10, postalCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(12, state);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(15, cellphone);
        }
 
        String eMail = entity.getEMail();
        if (eMail != null) {
            stmt.bindString(16, eMail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Worker entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement;
        // the two must stay identical slot for slot.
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
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(8, firstName);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(9, street);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(10, postalCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(12, state);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(15, cellphone);
        }
 
        String eMail = entity.getEMail();
        if (eMail != null) {
            stmt.bindString(16, eMail);
        }
    }

    @Override
    protected final void attachEntity(Worker entity) {
        super.attachEntity(entity);
        // Gives each entity the DAO handles the session, so its relation getters and active
        // methods work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which is non-zero when the row is part of a
        // join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Worker readEntity(Cursor cursor, int offset) {
        // Builds a new Worker from columns offset+0 to offset+15. Nullable columns map SQL NULL to
        // Java null, while CHANGED and FIELD_FILE_ID are read directly because they are NOT NULL.
        Worker entity = new Worker(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firstName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // street
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // postalCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // country
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phone
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cellphone
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // eMail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Worker entity, int offset) {
        // Overwrites every field of an existing instance in place without touching the relation
        // caches; a changed fieldFileId still makes the next getFieldFile reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirstName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStreet(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPostalCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setState(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCountry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCellphone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEMail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Worker entity, long rowId) {
        // Copies the SQLite row id into the entity, which is the key because _id is an INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Worker entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Worker entity) {
        // Unlike getKey, this dereferences the entity, so null throws.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh through this DAO.
        return true;
    }
    
    /** Internal query to resolve the "workers" to-many relationship of FieldFile. */
    public List<Worker> _queryFieldFile_Workers(long fieldFileId) {
        // The query template is built once under the DAO's lock; each call then binds the real id.
        synchronized (this) {
            if (fieldFile_WorkersQuery == null) {
                QueryBuilder<Worker> queryBuilder = queryBuilder();
                // eq(null) only creates the parameter slot that setParameter(0, ...) fills below.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_WorkersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter does not disturb
        // other threads using the shared query.
        Query<Worker> query = fieldFile_WorkersQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The result lists the worker columns prefixed T, then the field file columns prefixed
            // T0, then the join. It ends with a space, so a WHERE clause can be appended directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(" FROM WORKER T");
            // LEFT JOIN keeps workers whose field file row is missing; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Worker loadCurrentDeep(Cursor cursor, boolean lock) {
        // Worker columns start at 0 and the field file columns follow right after them; with 16
        // worker columns, the file is read from offset 16.
        Worker entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // When the T0 columns are empty, no file is set and the relation is left to load lazily;
        // otherwise setFieldFile caches it as already resolved.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }

        return entity;    
    }

    public Worker loadDeep(Long key) {
        // Deep loading by a single key requires exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text in place of the placeholder that appendColumnsEqValue writes
        // for the T primary key.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true for a single load; the batch path instead locks the identity scope once
            // for the whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Worker objects. */
    public List<Worker> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Worker> list = new ArrayList<Worker>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // For a batch, the identity scope is locked once around the loop and sized for count
            // entries, which is why each row is read with lock false.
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
    
    protected List<Worker> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Worker> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the join. It therefore has to name columns with the T
        // or T0 prefix and begin with its own clause keyword such as WHERE. selectionArg fills its
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
