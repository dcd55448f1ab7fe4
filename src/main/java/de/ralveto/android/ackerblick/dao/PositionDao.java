/*
 * Maps Position objects to rows of the POSITION table on top of greenDAO's AbstractDao. Column
 * order is fixed in several places that must agree: the Properties ordinals, the CREATE TABLE
 * statement, the 1-based bind positions in both bindValues overloads and the 0-based cursor
 * offsets in both readEntity overloads. Every entity it attaches receives the DaoSession, so the
 * entity can resolve its relations and persist itself. Besides single-table access it offers a
 * cached per-FieldFile query and deep loads that LEFT JOIN FIELD_FILE, so a Position and its
 * FieldFile come from one cursor row.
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
 * DAO for table "POSITION".
*/
public class PositionDao extends AbstractDao<Position, Long> {

    public static final String TABLENAME = "POSITION";

    /**
     * Properties of entity Position.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, which equals its cursor offset and
         * is one less than its bind position. Only Id is flagged as primary key and maps to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property PositionNorth = new Property(6, double.class, "positionNorth", false, "POSITION_NORTH");
        public final static Property PositionEast = new Property(7, double.class, "positionEast", false, "POSITION_EAST");
        public final static Property PositionUp = new Property(8, Long.class, "positionUp", false, "POSITION_UP");
        public final static Property PositionStatus = new Property(9, byte.class, "positionStatus", false, "POSITION_STATUS");
        public final static Property Fdop = new Property(10, Double.class, "fdop", false, "FDOP");
        public final static Property Hdop = new Property(11, Double.class, "hdop", false, "HDOP");
        public final static Property NumberOfSatellites = new Property(12, Byte.class, "numberOfSatellites", false, "NUMBER_OF_SATELLITES");
        public final static Property GpsUtcTime = new Property(13, Long.class, "gpsUtcTime", false, "GPS_UTC_TIME");
        public final static Property GpsUtcDate = new Property(14, Short.class, "gpsUtcDate", false, "GPS_UTC_DATE");
    };

    /**
     * Set only by the two-argument constructor; attachEntity passes it to entities, and the
     * deep-load methods dereference it to reach the FieldFileDao.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use by _queryFieldFile_Positions and reused for every later call.
     */
    private Query<Position> fieldFile_PositionsQuery;

    public PositionDao(DaoConfig config) {
        super(config);
    }
    
    public PositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and boxed fields nullable ones. changed is stored
        // as INTEGER 0 or 1 and editTime as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"POSITION_NORTH\" REAL NOT NULL ," + // 6: positionNorth
                "\"POSITION_EAST\" REAL NOT NULL ," + // 7: positionEast
                "\"POSITION_UP\" INTEGER," + // 8: positionUp
                "\"POSITION_STATUS\" INTEGER NOT NULL ," + // 9: positionStatus
                "\"FDOP\" REAL," + // 10: fdop
                "\"HDOP\" REAL," + // 11: hdop
                "\"NUMBER_OF_SATELLITES\" INTEGER," + // 12: numberOfSatellites
                "\"GPS_UTC_TIME\" INTEGER," + // 13: gpsUtcTime
                "\"GPS_UTC_DATE\" INTEGER);"); // 14: gpsUtcDate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_XML_ID ON \"POSITION\"" +
                " (\"XML_ID\" ASC);");
        // Indexes the foreign key used by _queryFieldFile_Positions and by the deep join's ON
        // clause.
        db.execSQL("CREATE INDEX " + constraint + "IDX_POSITION_FIELD_FILE_ID ON \"POSITION\"" +
                " (\"FIELD_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Position entity) {
        // Clearing first matters because the statement is reused: each null field skips its bind,
        // which leaves that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT key,
            // which updateKeyAfterInsert then copies back into the entity.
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
 
        Date editTime = entity.getEditTime();
        if (editTime != null) {
            // Stores the Date as epoch milliseconds; readEntity rebuilds it with new Date(long).
            stmt.bindLong(4, editTime.getTime());
        }
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindDouble(7, entity.getPositionNorth());
        stmt.bindDouble(8, entity.getPositionEast());
 
        Long positionUp = entity.getPositionUp();
        if (positionUp != null) {
            stmt.bindLong(9, positionUp);
        }
        // The byte widens to long with its sign kept, so -1 is stored as -1 and readEntity's
        // (byte) cast gives back the same value.
        stmt.bindLong(10, entity.getPositionStatus());
 
        Double fdop = entity.getFdop();
        if (fdop != null) {
            stmt.bindDouble(11, fdop);
        }
 
        Double hdop = entity.getHdop();
        if (hdop != null) {
            stmt.bindDouble(12, hdop);
        }
 
        Byte numberOfSatellites = entity.getNumberOfSatellites();
        if (numberOfSatellites != null) {
            stmt.bindLong(13, numberOfSatellites);
        }
 
        Long gpsUtcTime = entity.getGpsUtcTime();
        if (gpsUtcTime != null) {
            stmt.bindLong(14, gpsUtcTime);
        }
 
        Short gpsUtcDate = entity.getGpsUtcDate();
        if (gpsUtcDate != null) {
            stmt.bindLong(15, gpsUtcDate);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload for the raw Android statement type; both must
     * change together, or inserts through the two paths would store different data.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Position entity) {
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
 
        Date editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(4, editTime.getTime());
        }
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        stmt.bindDouble(7, entity.getPositionNorth());
        stmt.bindDouble(8, entity.getPositionEast());
 
        Long positionUp = entity.getPositionUp();
        if (positionUp != null) {
            stmt.bindLong(9, positionUp);
        }
        stmt.bindLong(10, entity.getPositionStatus());
 
        Double fdop = entity.getFdop();
        if (fdop != null) {
            stmt.bindDouble(11, fdop);
        }
 
        Double hdop = entity.getHdop();
        if (hdop != null) {
            stmt.bindDouble(12, hdop);
        }
 
        Byte numberOfSatellites = entity.getNumberOfSatellites();
        if (numberOfSatellites != null) {
            stmt.bindLong(13, numberOfSatellites);
        }
 
        Long gpsUtcTime = entity.getGpsUtcTime();
        if (gpsUtcTime != null) {
            stmt.bindLong(14, gpsUtcTime);
        }
 
        Short gpsUtcDate = entity.getGpsUtcDate();
        if (gpsUtcDate != null) {
            stmt.bindLong(15, gpsUtcDate);
        }
    }

    @Override
    protected final void attachEntity(Position entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted entity the session, which it needs for lazy relations and
        // its own delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Position readEntity(Cursor cursor, int offset) {
        // Arguments follow column order and match the Position constructor's parameter order;
        // offset lets this read a row whose Position columns do not start at index 0.
        Position entity = new Position( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getDouble(offset + 6), // positionNorth
            cursor.getDouble(offset + 7), // positionEast
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // positionUp
            (byte) cursor.getShort(offset + 9), // positionStatus
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // fdop
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // hdop
            cursor.isNull(offset + 12) ? null : (byte) cursor.getShort(offset + 12), // numberOfSatellites
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // gpsUtcTime
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) // gpsUtcDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Position entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting nullable
        // fields back to null, so a refreshed entity matches the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setPositionNorth(cursor.getDouble(offset + 6));
        entity.setPositionEast(cursor.getDouble(offset + 7));
        entity.setPositionUp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPositionStatus((byte) cursor.getShort(offset + 9));
        entity.setFdop(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setHdop(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setNumberOfSatellites(cursor.isNull(offset + 12) ? null : (byte) cursor.getShort(offset + 12));
        entity.setGpsUtcTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setGpsUtcDate(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Position entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, making later update or delete
        // calls target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Position entity) {
        // A null entity yields a null key here, while hasKey below calls getId directly on the
        // entity it is given.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Position entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "positions" to-many relationship of FieldFile. */
    public List<Position> _queryFieldFile_Positions(long fieldFileId) {
        // The lock ensures only one thread builds the shared query; running it happens outside the
        // lock.
        synchronized (this) {
            if (fieldFile_PositionsQuery == null) {
                QueryBuilder<Position> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0; the real fieldFileId is set on each call
                // below.
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_PositionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here does not
        // interfere with other threads running the same query.
        Query<Position> query = fieldFile_PositionsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Built once and cached, since the column lists do not change.
            StringBuilder builder = new StringBuilder("SELECT ");
            // Position columns come first under alias T, then FieldFile columns under T0;
            // loadCurrentDeep relies on this order to find the second block.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(" FROM POSITION T");
            // A LEFT JOIN keeps a Position whose FIELD_FILE_ID matches no row, with all T0 columns
            // NULL.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Position loadCurrentDeep(Cursor cursor, boolean lock) {
        Position entity = loadCurrent(cursor, 0, lock);
        // The FieldFile columns start right after the 15 Position columns, so offset here is 15.
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
         // Null when the join found no row; the relation then stays unresolved and getFieldFile
         // will try a lazy load instead.
         if(fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }

        return entity;    
    }

    public Position loadDeep(Long key) {
        // Deep loading by key requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument for the "?" that appendColumnsEqValue
        // adds.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row throws, since a primary key lookup must match
            // at most one.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not already inside an identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Position objects. */
    public List<Position> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Position> list = new ArrayList<Position>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for count
            // entries, so each row is loaded with lock false.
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
    
    protected List<Position> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Position> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT and must supply its own WHERE keyword. Columns
        // should be qualified with T or T0 because both joined tables have an "_id" column; the
        // cursor is closed whether loading succeeds or throws.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
