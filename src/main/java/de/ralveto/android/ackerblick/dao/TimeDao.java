/*
 * Maps rows of the TIME table to and from Time objects on top of greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues methods write an entity into an
 * insert or update statement by column position, and readKey and readEntity read it back from a
 * cursor at a column offset. Each _query…Times method caches one parameterised query per foreign
 * key column to list the Times of one FieldFile, Task or Position. The deep-loading methods build
 * one SELECT that LEFT JOINs FIELD_FILE, TASK and POSITION, then split each row into the Time and
 * its related objects by column offset. These deep methods reach the other DAOs through the
 * DaoSession, which only the two-argument constructor stores.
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
 * DAO for table "TIME".
*/
public class TimeDao extends AbstractDao<Time, Long> {

    /**
     * Table name used in the CREATE and DROP statements below; the deep SELECT spells it out again
     * as a literal.
     */
    public static final String TABLENAME = "TIME";

    /**
     * Properties of entity Time.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: it equals the column's place in
         * CREATE TABLE and its cursor index in readEntity, and its bind index in bindValues is
         * that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * Stored as INTEGER 1 or 0, and read back as true for any non-zero value.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property TaskId = new Property(6, long.class, "taskId", false, "TASK_ID");
        public final static Property PositionId = new Property(7, Long.class, "positionId", false, "POSITION_ID");
        public final static Property Start = new Property(8, java.util.Date.class, "start", false, "START");
        public final static Property Stop = new Property(9, java.util.Date.class, "stop", false, "STOP");
        public final static Property Duration = new Property(10, Long.class, "duration", false, "DURATION");
        /**
         * A primitive byte, so TYPE is NOT NULL and always bound.
         */
        public final static Property Type = new Property(11, byte.class, "type", false, "TYPE");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Each of these three queries is built on first use by its _query method and then reused; only
     * its parameter changes per call.
     */
    private Query<Time> fieldFile_TimesQuery;
    private Query<Time> position_TimesQuery;
    private Query<Time> task_TimesQuery;

    /**
     * Cached text of the joined SELECT, built once by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so entities get no session when attached and the deep-loading
     * methods cannot be used.
     */
    public TimeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and here, because the relation and deep-loading
     * code below needs the typed DaoSession getters.
     */
    public TimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into the table and every index statement, so ifNotExists guards all
        // five statements alike.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns typed NOT NULL match the primitive fields that bindValues always binds; nullable
        // columns match object fields that are bound only when non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 6: taskId
                "\"POSITION_ID\" INTEGER," + // 7: positionId
                "\"START\" INTEGER," + // 8: start
                "\"STOP\" INTEGER," + // 9: stop
                "\"DURATION\" INTEGER," + // 10: duration
                "\"TYPE\" INTEGER NOT NULL );"); // 11: type
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TIME_XML_ID " +
                "ON \"TIME\"" +
                " (\"XML_ID\" ASC);");
        // The three foreign key indexes serve the WHERE conditions of the _query…Times methods and
        // the joins in getSelectDeep.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TIME_FIELD_FILE_ID " +
                "ON \"TIME\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TIME_TASK_ID " +
                "ON \"TIME\"" +
                " (\"TASK_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TIME_POSITION_ID " +
                "ON \"TIME\"" +
                " (\"POSITION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Time entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of becoming SQL
        // NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the AUTOINCREMENT key assigns one on insert;
        // updateKeyAfterInsert then writes it back to the entity.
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
 
        // Dates are stored as epoch milliseconds from getTime(), and readEntity rebuilds them with
        // new Date(long).
        java.util.Date editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(4, editTime.getTime());
        }
        // Bind index is ordinal plus one: Changed has ordinal 4 and goes to parameter 5.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindLong(7, entity.getTaskId());
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(8, positionId);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            stmt.bindLong(9, start.getTime());
        }
 
        java.util.Date stop = entity.getStop();
        if (stop != null) {
            stmt.bindLong(10, stop.getTime());
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(11, duration);
        }
        // The byte widens to long, so a negative type such as -3 is stored as -3.
        stmt.bindLong(12, entity.getType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, written against Android's SQLiteStatement;
     * the two must list identical indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Time entity) {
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
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(8, positionId);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            stmt.bindLong(9, start.getTime());
        }
 
        java.util.Date stop = entity.getStop();
        if (stop != null) {
            stmt.bindLong(10, stop.getTime());
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(11, duration);
        }
        stmt.bindLong(12, entity.getType());
    }

    @Override
    protected final void attachEntity(Time entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class has attached it, so the Time
        // can resolve its relations lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor; a plain query passes 0, the
        // joined query also passes 0 because the Time columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Time readEntity(Cursor cursor, int offset) {
        // Arguments follow the column ordinals 0 to 11 shifted by offset; nullable columns are
        // checked with isNull first so a SQL NULL becomes a Java null rather than 0.
        Time entity = new Time(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getLong(offset + 6), // taskId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // positionId
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // start
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // stop
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // duration
            (byte) cursor.getShort(offset + 11) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Time entity, int offset) {
        // Fills an existing instance field by field with the same column mapping as the
        // constructor form above, rather than creating a new Time.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setTaskId(cursor.getLong(offset + 6));
        entity.setPositionId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStart(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setStop(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDuration(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setType((byte) cursor.getShort(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Time entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Time entity) {
        // Null-tolerant: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Time entity) {
        // Unlike getKey, expects a non-null entity; true once an id was set by hand or by insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write changes to existing rows.
        return true;
    }
    
    /** Internal query to resolve the "times" to-many relationship of FieldFile. */
    public List<Time> _queryFieldFile_Times(long fieldFileId) {
        // The lock only guards building and caching the shared query; the list call itself runs
        // outside it.
        synchronized (this) {
            if (fieldFile_TimesQuery == null) {
                QueryBuilder<Time> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot; setParameter fills it with the real
                // id on every call.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_TimesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query for the calling thread, so setting its parameter does
        // not disturb a concurrent call on another thread.
        Query<Time> query = fieldFile_TimesQuery.forCurrentThread();
        // Index 0 is the only parameter, the one from the single where condition.
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the "times" to-many relationship of Position. */
    public List<Time> _queryPosition_Times(Long positionId) {
        synchronized (this) {
            if (position_TimesQuery == null) {
                QueryBuilder<Time> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PositionId.eq(null));
                position_TimesQuery = queryBuilder.build();
            }
        }
        Query<Time> query = position_TimesQuery.forCurrentThread();
        query.setParameter(0, positionId);
        return query.list();
    }

    /** Internal query to resolve the "times" to-many relationship of Task. */
    public List<Time> _queryTask_Times(long taskId) {
        synchronized (this) {
            if (task_TimesQuery == null) {
                QueryBuilder<Time> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TaskId.eq(null));
                task_TimesQuery = queryBuilder.build();
            }
        }
        Query<Time> query = task_TimesQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column order is Time first, then FieldFile as T0, Task as T1 and Position as T2;
            // loadCurrentDeep relies on exactly this order to compute its offsets.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaskDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPositionDao().getAllColumns());
            // LEFT JOIN keeps a Time row even when a referenced row is missing or POSITION_ID is
            // NULL; the joined columns are then NULL.
            builder.append(" FROM TIME T");
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN TASK T1 ON T.\"TASK_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN POSITION T2 ON T.\"POSITION_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE …" directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Time loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Time is read from column 0; lock is passed through to the base class's
        // identity-scope handling.
        Time entity = loadCurrent(cursor, 0, lock);
        // The FieldFile columns start right after the 12 Time columns, so offset begins at 12.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // Advances past the FieldFile block whether or not a FieldFile was found, since the
        // columns are there either way.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Task task = loadCurrentOther(daoSession.getTaskDao(), cursor, offset);
        if (task != null) {
            entity.setTask(task);
        }
        offset += daoSession.getTaskDao().getAllColumns().length;

        Position position = loadCurrentOther(daoSession.getPositionDao(), cursor, offset);
        // Called with whatever loadCurrentOther returned, including null when no position row was
        // joined.
        entity.setPosition(position);

        return entity;    
    }

    public Time loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the single "?" that appendColumnsEqValue
        // writes for the primary key.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst is false for an empty result; isLast detects a second row, which throws
            // because a primary key should match one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock = true because no identity-scope lock is held here, unlike the loop in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Time objects. */
    public List<Time> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and reserves identity-scope room up front.
        int count = cursor.getCount();
        List<Time> list = new ArrayList<Time>(count);
        
        if (cursor.moveToFirst()) {
            // The scope lock is taken once for all rows and released in finally, so an exception
            // while reading a row still unlocks it.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock = false because the scope is already locked for the whole loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without touching the identity scope; this method
        // never closes the cursor.
        return list;
    }
    
    protected List<Time> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The finally closes the cursor even when reading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Time> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim, so it must start with "WHERE" and may use the
        // aliases T, T0, T1 and T2, as in queryDeep("WHERE T.\"TASK_ID\"=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
