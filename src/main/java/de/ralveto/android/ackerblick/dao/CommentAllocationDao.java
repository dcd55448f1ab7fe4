/*
 * Maps CommentAllocation entities to and from the COMMENT_ALLOCATION SQLite table through
 * greenDAO's AbstractDao base class. bindValues writes an entity's fields into a prepared
 * statement, and the readEntity overloads rebuild one from a cursor row whose columns start at a
 * given offset. Four lazily built, parameterised queries list the allocations that belong to one
 * field file, task, coded comment or coded comment list value. The deep-load methods build one
 * LEFT JOIN select over those four related tables and then split each joined row back into this
 * entity and its related objects by running column offsets. Every deep path reads other DAOs
 * through the stored session, so it needs the two-argument constructor.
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
 * DAO for table "COMMENT_ALLOCATION".
*/
public class CommentAllocationDao extends AbstractDao<CommentAllocation, Long> {

    public static final String TABLENAME = "COMMENT_ALLOCATION";

    /**
     * Properties of entity CommentAllocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which greenDAO uses as the cursor
         * index, so bind slots are that ordinal plus one (editTime, ordinal 3, binds to slot 4);
         * the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * Primitive long here and for TASK_ID matches the NOT NULL columns, while the boxed Long
         * ids for coded comments may be absent and are stored as NULL.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property TaskId = new Property(6, long.class, "taskId", false, "TASK_ID");
        public final static Property CodedCommentId = new Property(7, Long.class, "codedCommentId", false, "CODED_COMMENT_ID");
        public final static Property CodedCommentListValueId = new Property(8, Long.class, "codedCommentListValueId", false, "CODED_COMMENT_LIST_VALUE_ID");
        public final static Property Text = new Property(9, String.class, "text", false, "TEXT");
    }

    /**
     * Only the two-argument constructor sets this, and attachEntity plus every deep-load method
     * read other DAOs through it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once on first use under the DAO's lock and then reused with a new
     * parameter per call.
     */
    private Query<CommentAllocation> codedCommentListValue_CommentAllocationsQuery;
    private Query<CommentAllocation> codedComment_CommentAllocationsQuery;
    private Query<CommentAllocation> fieldFile_CommentAllocationsQuery;
    private Query<CommentAllocation> task_CommentAllocationsQuery;

    /**
     * The cached join prefix, filled on the first call to getSelectDeep.
     */
    private String selectDeep;

    /**
     * With this constructor daoSession stays null, so the deep-load methods, which dereference it,
     * need the other constructor.
     */
    public CommentAllocationDao(DaoConfig config) {
        super(config);
    }
    
    public CommentAllocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag governs both the table and every index, so a repeat call with ifNotExists true
        // leaves existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EDIT_TIME holds epoch milliseconds and CHANGED holds 0 or 1, matching how bindValues
        // writes them and readEntity reads them back.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_ALLOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 6: taskId
                "\"CODED_COMMENT_ID\" INTEGER," + // 7: codedCommentId
                "\"CODED_COMMENT_LIST_VALUE_ID\" INTEGER," + // 8: codedCommentListValueId
                "\"TEXT\" TEXT);"); // 9: text
        // XML_ID and each foreign-key column get their own index, and the four relation queries
        // below filter on those foreign-key columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_ALLOCATION_XML_ID ON \"COMMENT_ALLOCATION\"" +
                " (\"XML_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_ALLOCATION_FIELD_FILE_ID ON \"COMMENT_ALLOCATION\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_ALLOCATION_TASK_ID ON \"COMMENT_ALLOCATION\"" +
                " (\"TASK_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_ALLOCATION_CODED_COMMENT_ID ON \"COMMENT_ALLOCATION\"" +
                " (\"CODED_COMMENT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_ALLOCATION_CODED_COMMENT_LIST_VALUE_ID ON \"COMMENT_ALLOCATION\"" +
                " (\"CODED_COMMENT_LIST_VALUE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite removes its indexes too, so no separate index drops are
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_ALLOCATION\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so that any nullable field left unbound below goes in as NULL
     * rather than keeping a value from the statement's previous use.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentAllocation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 as NULL, which lets the AUTOINCREMENT primary key pick the
            // id on insert.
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
        // The three NOT NULL columns are always bound, with the boolean written as 1 or 0.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindLong(7, entity.getTaskId());
 
        Long codedCommentId = entity.getCodedCommentId();
        if (codedCommentId != null) {
            stmt.bindLong(8, codedCommentId);
        }
 
        Long codedCommentListValueId = entity.getCodedCommentListValueId();
        if (codedCommentListValueId != null) {
            stmt.bindLong(9, codedCommentListValueId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(10, text);
        }
    }

    /**
     * Same binding logic as the DatabaseStatement overload, written against Android's own
     * SQLiteStatement; changes to the column layout must go into both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentAllocation entity) {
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
        stmt.bindLong(7, entity.getTaskId());
 
        Long codedCommentId = entity.getCodedCommentId();
        if (codedCommentId != null) {
            stmt.bindLong(8, codedCommentId);
        }
 
        Long codedCommentListValueId = entity.getCodedCommentListValueId();
        if (codedCommentListValueId != null) {
            stmt.bindLong(9, codedCommentListValueId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(10, text);
        }
    }

    /**
     * After the base class registers the entity, it is given this DAO's session, which is null if
     * the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(CommentAllocation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first of this entity's columns, so in a joined cursor it sits
        // exactly at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentAllocation readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their Property ordinal; in a deep load the offset is 0
        // for this entity and later tables start after its 10 columns.
        CommentAllocation entity = new CommentAllocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getLong(offset + 6), // taskId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // codedCommentId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // codedCommentListValueId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // text
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentAllocation entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order and
        // null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setTaskId(cursor.getLong(offset + 6));
        entity.setCodedCommentId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCodedCommentListValueId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CommentAllocation entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id is the key itself, so it is
        // written back into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentAllocation entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CommentAllocation entity) {
        // True once the entity holds an id, either from an insert or from a load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of CodedComment. */
    public List<CommentAllocation> _queryCodedComment_CommentAllocations(Long codedCommentId) {
        // Synchronizing on the DAO keeps two threads from both building the shared query on first
        // use.
        synchronized (this) {
            if (codedComment_CommentAllocationsQuery == null) {
                QueryBuilder<CommentAllocation> queryBuilder = queryBuilder();
                // eq(null) only creates the positional placeholder 0; the real id is supplied by
                // setParameter before each run.
                queryBuilder.where(Properties.CodedCommentId.eq(null));
                codedComment_CommentAllocationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting its parameter cannot clash with
        // another thread running the same query.
        Query<CommentAllocation> query = codedComment_CommentAllocationsQuery.forCurrentThread();
        query.setParameter(0, codedCommentId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of CodedCommentListValue. */
    public List<CommentAllocation> _queryCodedCommentListValue_CommentAllocations(Long codedCommentListValueId) {
        // Same lazy-build and per-thread pattern as the coded comment query, filtering on
        // CODED_COMMENT_LIST_VALUE_ID.
        synchronized (this) {
            if (codedCommentListValue_CommentAllocationsQuery == null) {
                QueryBuilder<CommentAllocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CodedCommentListValueId.eq(null));
                codedCommentListValue_CommentAllocationsQuery = queryBuilder.build();
            }
        }
        Query<CommentAllocation> query = codedCommentListValue_CommentAllocationsQuery.forCurrentThread();
        query.setParameter(0, codedCommentListValueId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of FieldFile. */
    public List<CommentAllocation> _queryFieldFile_CommentAllocations(long fieldFileId) {
        // Same pattern, keyed on the NOT NULL FIELD_FILE_ID column, hence the primitive long
        // parameter.
        synchronized (this) {
            if (fieldFile_CommentAllocationsQuery == null) {
                QueryBuilder<CommentAllocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_CommentAllocationsQuery = queryBuilder.build();
            }
        }
        Query<CommentAllocation> query = fieldFile_CommentAllocationsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Task. */
    public List<CommentAllocation> _queryTask_CommentAllocations(long taskId) {
        // Same pattern, keyed on the NOT NULL TASK_ID column.
        synchronized (this) {
            if (task_CommentAllocationsQuery == null) {
                QueryBuilder<CommentAllocation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TaskId.eq(null));
                task_CommentAllocationsQuery = queryBuilder.build();
            }
        }
        Query<CommentAllocation> query = task_CommentAllocationsQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

    /**
     * The SQL is built once and cached, and it reads the other DAOs' column lists through
     * daoSession.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // The column blocks appear in a fixed order (this table, field file, task, coded
            // comment, list value), and loadCurrentDeep's offsets rely on that order.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaskDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getCodedCommentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getCodedCommentListValueDao().getAllColumns());
            // LEFT JOINs keep every allocation row even when a referenced row is missing; that
            // table's columns then come back as NULL.
            builder.append(" FROM COMMENT_ALLOCATION T");
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN TASK T1 ON T.\"TASK_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN CODED_COMMENT T2 ON T.\"CODED_COMMENT_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN CODED_COMMENT_LIST_VALUE T3 ON T.\"CODED_COMMENT_LIST_VALUE_ID\"=T3.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their WHERE clause straight
            // onto this prefix.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CommentAllocation loadCurrentDeep(Cursor cursor, boolean lock) {
        // This entity's columns start at cursor index 0, and offset then moves past them to the
        // first joined table.
        CommentAllocation entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // Related objects are attached only when a joined row was found; here that means the field
        // file and task setters are skipped when their result is null.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // Offsets advance by each related DAO's full column count, following the select order, so
        // the next block begins right after it.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Task task = loadCurrentOther(daoSession.getTaskDao(), cursor, offset);
        if (task != null) {
            entity.setTask(task);
        }
        offset += daoSession.getTaskDao().getAllColumns().length;

        CodedComment codedComment = loadCurrentOther(daoSession.getCodedCommentDao(), cursor, offset);
        // Unlike the field file and task, the coded comment setter is called even with null, which
        // clears the relation when CODED_COMMENT_ID matched no row.
        entity.setCodedComment(codedComment);
        offset += daoSession.getCodedCommentDao().getAllColumns().length;

        CodedCommentListValue codedCommentListValue = loadCurrentOther(daoSession.getCodedCommentListValueDao(), cursor, offset);
        entity.setCodedCommentListValue(codedCommentListValue);

        return entity;    
    }

    public CommentAllocation loadDeep(Long key) {
        // The deep WHERE clause is built from the primary-key columns, so this method requires a
        // single-column key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces an equality test with a ? placeholder on the key column under the T alias,
        // filled by keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument because rawQuery binds arguments as
        // text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty cursor returns null, and more than one row is an error; a single row is
            // loaded with locking, and the finally block always closes the cursor.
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
    
    /** Reads all available rows from the given cursor and returns a list of new CommentAllocation objects. */
    public List<CommentAllocation> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count so it does not grow while the rows are read.
        int count = cursor.getCount();
        List<CommentAllocation> list = new ArrayList<CommentAllocation>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries, so each row is then loaded with lock false; an empty cursor skips all of
            // this.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so a failing row still releases the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<CommentAllocation> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Unlike loadAllDeepFromCursor, this variant always closes the cursor, even when loading
        // throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CommentAllocation> queryDeep(String where, String... selectionArg) {
        // The where text is appended as is after the join prefix, so it must start with a clause
        // keyword such as WHERE and use the T, T0 to T3 aliases; the cursor is closed once the
        // rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}
