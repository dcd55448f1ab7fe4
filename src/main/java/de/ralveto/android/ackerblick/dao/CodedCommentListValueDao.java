/*
 * Maps CodedCommentListValue objects to the CODED_COMMENT_LIST_VALUE SQLite table on top of
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity
 * into a statement by column position, and readEntity reads it back from a cursor at the same
 * positions, so both must stay aligned with Properties and the CREATE TABLE column order.
 * attachEntity gives each loaded entity the session its lazy relations need. The deep methods run
 * one SELECT that LEFT JOINs the field file and coded comment tables and split each row into the
 * entity and its two related objects, while _queryCodedComment_CodedCommentListValues lists the
 * values that share one CODED_COMMENT_ID.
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
 * DAO for table "CODED_COMMENT_LIST_VALUE".
*/
public class CodedCommentListValueDao extends AbstractDao<CodedCommentListValue, Long> {

    public static final String TABLENAME = "CODED_COMMENT_LIST_VALUE";

    /**
     * Properties of entity CodedCommentListValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 7 are the column positions used throughout this DAO: bindValues binds
         * ordinal plus one, and readEntity reads offset plus ordinal. "_id" is the primary-key
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property CodedCommentId = new Property(7, Long.class, "codedCommentId", false, "CODED_COMMENT_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity and the deep methods use it, so they
     * need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use under synchronized(this) and reused for every later call, with only
     * its parameter changing.
     */
    private Query<CodedCommentListValue> codedComment_CodedCommentListValuesQuery;

    /**
     * The SELECT ... FROM ... LEFT JOIN prefix, built lazily by getSelectDeep and kept for later
     * calls.
     */
    private String selectDeep;

    public CodedCommentListValueDao(DaoConfig config) {
        super(config);
    }
    
    public CodedCommentListValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix goes into the table statement and each index statement, so a
        // second call with ifNotExists true does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CODED_COMMENT_LIST_VALUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT," + // 6: name
                "\"CODED_COMMENT_ID\" INTEGER);"); // 7: codedCommentId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CODED_COMMENT_LIST_VALUE_XML_ID " +
                "ON \"CODED_COMMENT_LIST_VALUE\"" +
                " (\"XML_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CODED_COMMENT_LIST_VALUE_FIELD_FILE_ID " +
                "ON \"CODED_COMMENT_LIST_VALUE\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        // This index backs the CODED_COMMENT_ID filter used by the to-many query below.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CODED_COMMENT_LIST_VALUE_CODED_COMMENT_ID " +
                "ON \"CODED_COMMENT_LIST_VALUE\"" +
                " (\"CODED_COMMENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CODED_COMMENT_LIST_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CodedCommentListValue entity) {
        // Bindings are cleared first, so a null field leaves its slot unbound, which SQLite reads
        // as NULL, rather than keeping a value bound earlier.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound so AUTOINCREMENT assigns it; the new row id then
            // reaches the entity through updateKeyAfterInsert.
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
            // Stored as epoch milliseconds from Date.getTime; readEntity rebuilds the Date from
            // the same long.
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean is stored as 1 or 0; readEntity reads any non-zero value as true.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        // Bound unconditionally to match the NOT NULL column; a field never set binds 0.
        stmt.bindLong(6, entity.getFieldFileId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        Long codedCommentId = entity.getCodedCommentId();
        if (codedCommentId != null) {
            stmt.bindLong(8, codedCommentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CodedCommentListValue entity) {
        // Same binding for Android's SQLiteStatement; both overloads must change together when a
        // column is added.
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
 
        Long codedCommentId = entity.getCodedCommentId();
        if (codedCommentId != null) {
            stmt.bindLong(8, codedCommentId);
        }
    }

    @Override
    protected final void attachEntity(CodedCommentListValue entity) {
        super.attachEntity(entity);
        // The session is injected after the base class attaches the entity, so its relation
        // getters and delete, update and refresh work on loaded rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, and larger
        // when the row comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CodedCommentListValue readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so a NULL becomes a Java null instead
        // of being read as a number or string.
        CodedCommentListValue entity = new CodedCommentListValue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // codedCommentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CodedCommentListValue entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCodedCommentId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CodedCommentListValue entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value, so copying it gives
        // the inserted entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CodedCommentListValue entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CodedCommentListValue entity) {
        // False for an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type.
        return true;
    }
    
    /** Internal query to resolve the "codedCommentListValues" to-many relationship of CodedComment. */
    public List<CodedCommentListValue> _queryCodedComment_CodedCommentListValues(Long codedCommentId) {
        // The lock ensures that concurrent first calls build only one query.
        synchronized (this) {
            if (codedComment_CodedCommentListValuesQuery == null) {
                QueryBuilder<CodedCommentListValue> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0; the actual id is bound on each call
                // below.
                queryBuilder.where(Properties.CodedCommentId.eq(null));
                codedComment_CodedCommentListValuesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting its parameter does not
        // disturb other threads that share the built query.
        Query<CodedCommentListValue> query = codedComment_CodedCommentListValuesQuery.forCurrentThread();
        // For example, codedCommentId 12 lists the rows whose CODED_COMMENT_ID is 12.
        query.setParameter(0, codedCommentId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns come in the order of this table (alias T), then FieldFile (T0), then
            // CodedComment (T1); loadCurrentDeep derives its offsets from this order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCodedCommentDao().getAllColumns());
            builder.append(" FROM CODED_COMMENT_LIST_VALUE T");
            // The LEFT JOINs keep a row even when its related row is missing or its
            // CODED_COMMENT_ID is NULL; the joined columns are then NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN CODED_COMMENT T1 ON T.\"CODED_COMMENT_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CodedCommentListValue loadCurrentDeep(Cursor cursor, boolean lock) {
        CodedCommentListValue entity = loadCurrent(cursor, 0, lock);
        // Where FieldFile's columns begin. For example, this table has 8 columns, so they start at
        // 8, and CodedComment's columns start at 8 plus FieldFile's column count.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // setFieldFile rejects null, so it is called only when the join produced a field file;
        // otherwise getFieldFile loads it lazily later.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        CodedComment codedComment = loadCurrentOther(daoSession.getCodedCommentDao(), cursor, offset);
        // setCodedComment accepts null, so it is called unconditionally; when loadCurrentOther
        // returns null, this also sets codedCommentId to null on the returned entity.
        entity.setCodedComment(codedComment);

        return entity;    
    }

    public CodedCommentListValue loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // The SELECT prefix is copied into a new builder, so the cached string is not modified.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as a string argument to the placeholder that appendColumnsEqValue adds
        // for _id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, more than one row throws IllegalStateException with the count,
            // and exactly one row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no caller holds the identity scope lock, unlike the loop
            // in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CodedCommentListValue objects. */
    public List<CodedCommentListValue> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<CodedCommentListValue> list = new ArrayList<CodedCommentListValue>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and sized for count entries, which
                // is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally keeps the scope usable when reading a row throws.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<CodedCommentListValue> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even if reading it throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CodedCommentListValue> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the prefix, so it has to begin with a clause keyword
        // such as WHERE and may use the aliases T, T0 and T1; selectionArg values bind to its
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
