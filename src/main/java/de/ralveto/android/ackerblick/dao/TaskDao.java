/*
 * Maps Task rows of the TASK table to and from Task objects for greenDAO, and loads each task
 * together with the rows its foreign-key columns point to. Writes go through the two bindValues
 * overloads, which bind fields to statement slots numbered one above each property ordinal. Reads
 * go through readKey and the readEntity overloads, which read cursor columns at offset plus
 * ordinal. The deep methods share one cached LEFT JOIN select and walk its columns in the same
 * order to fill each related object. The to-many helpers each build their query once under the
 * DAO's lock, then run a per-thread copy with the given key.
 */
package de.ralveto.android.ackerblick.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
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
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    /**
     * Table name; it also appears written out in the SQL below and in the FROM clause of the deep
     * select, so a rename must touch those strings too.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the CREATE TABLE statement and the cursor
         * offset used by readEntity, and the slot index in bindValues is the ordinal plus one. Id,
         * at ordinal 0, is the only primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * Properties with primitive types (changed, fieldFileId, status) become NOT NULL columns
         * and are always bound; the boxed ones may stay null.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * A primitive long, so a task always carries a field-file reference value, and the
         * FIELD_FILE_ID column is NOT NULL.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property CustomerId = new Property(7, Long.class, "customerId", false, "CUSTOMER_ID");
        public final static Property FarmId = new Property(8, Long.class, "farmId", false, "FARM_ID");
        public final static Property PartFieldId = new Property(9, Long.class, "partFieldId", false, "PART_FIELD_ID");
        /**
         * Stored as INTEGER but held as a byte, so only values from -128 to 127 survive a write
         * and read unchanged.
         */
        public final static Property Status = new Property(10, byte.class, "status", false, "STATUS");
        public final static Property DefaultTreatmentZoneId = new Property(11, Long.class, "defaultTreatmentZoneId", false, "DEFAULT_TREATMENT_ZONE_ID");
        public final static Property PositionLostTreatmentZoneId = new Property(12, Long.class, "positionLostTreatmentZoneId", false, "POSITION_LOST_TREATMENT_ZONE_ID");
        public final static Property OutOfFieldTreatmentZoneId = new Property(13, Long.class, "outOfFieldTreatmentZoneId", false, "OUT_OF_FIELD_TREATMENT_ZONE_ID");
        public final static Property Start = new Property(14, java.util.Date.class, "start", false, "START");
        public final static Property Stop = new Property(15, java.util.Date.class, "stop", false, "STOP");
        public final static Property Duration = new Property(16, Long.class, "duration", false, "DURATION");
        /**
         * Boxed Byte, unlike status, so TYPE may be NULL and is read back as null.
         */
        public final static Property Type = new Property(17, Byte.class, "type", false, "TYPE");
        public final static Property CulturalPracticeId = new Property(18, Long.class, "culturalPracticeId", false, "CULTURAL_PRACTICE_ID");
        public final static Property OperationTechniqueId = new Property(19, Long.class, "operationTechniqueId", false, "OPERATION_TECHNIQUE_ID");
        public final static Property WorkerId = new Property(20, Long.class, "workerId", false, "WORKER_ID");
        public final static Property DeviceId = new Property(21, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property ProductId = new Property(22, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Set only by the two-argument constructor. attachEntity hands it to every loaded Task, and
     * the deep-loading methods reach the related DAOs through it, so those paths need a DAO built
     * with a session.
     */
    private DaoSession daoSession;

    /**
     * Cached to-many queries, one per related entity. Each starts null, is built at most once
     * inside a block synchronized on this DAO, and is then reused through per-thread copies.
     */
    private Query<Task> culturalPractice_TasksQuery;
    private Query<Task> customer_TasksQuery;
    private Query<Task> device_TasksQuery;
    private Query<Task> farm_TasksQuery;
    private Query<Task> fieldFile_TasksQuery;
    private Query<Task> operationTechnique_TasksQuery;
    private Query<Task> partField_TasksQuery;
    private Query<Task> product_TasksQuery;
    private Query<Task> worker_TasksQuery;

    /**
     * Leaves daoSession null; entities attached by this DAO then receive a null session.
     */
    public TaskDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and keeps its own reference for attachEntity and the
     * deep joins.
     */
    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the table and every index, so with ifNotExists true a second call
        // creates nothing and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as epoch milliseconds in INTEGER columns and the boolean as 0 or 1;
        // INTEGER PRIMARY KEY AUTOINCREMENT makes "_id" an alias of SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT," + // 6: name
                "\"CUSTOMER_ID\" INTEGER," + // 7: customerId
                "\"FARM_ID\" INTEGER," + // 8: farmId
                "\"PART_FIELD_ID\" INTEGER," + // 9: partFieldId
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"DEFAULT_TREATMENT_ZONE_ID\" INTEGER," + // 11: defaultTreatmentZoneId
                "\"POSITION_LOST_TREATMENT_ZONE_ID\" INTEGER," + // 12: positionLostTreatmentZoneId
                "\"OUT_OF_FIELD_TREATMENT_ZONE_ID\" INTEGER," + // 13: outOfFieldTreatmentZoneId
                "\"START\" INTEGER," + // 14: start
                "\"STOP\" INTEGER," + // 15: stop
                "\"DURATION\" INTEGER," + // 16: duration
                "\"TYPE\" INTEGER," + // 17: type
                "\"CULTURAL_PRACTICE_ID\" INTEGER," + // 18: culturalPracticeId
                "\"OPERATION_TECHNIQUE_ID\" INTEGER," + // 19: operationTechniqueId
                "\"WORKER_ID\" INTEGER," + // 20: workerId
                "\"DEVICE_ID\" INTEGER," + // 21: deviceId
                "\"PRODUCT_ID\" INTEGER);"); // 22: productId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_XML_ID ON \"TASK\"" +
                " (\"XML_ID\" ASC);");
        // Every foreign-key column gets an ascending index, which serves the to-many lookups below
        // that filter tasks by one such column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_FIELD_FILE_ID ON \"TASK\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_CUSTOMER_ID ON \"TASK\"" +
                " (\"CUSTOMER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_FARM_ID ON \"TASK\"" +
                " (\"FARM_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_PART_FIELD_ID ON \"TASK\"" +
                " (\"PART_FIELD_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_DEFAULT_TREATMENT_ZONE_ID ON \"TASK\"" +
                " (\"DEFAULT_TREATMENT_ZONE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_POSITION_LOST_TREATMENT_ZONE_ID ON \"TASK\"" +
                " (\"POSITION_LOST_TREATMENT_ZONE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_OUT_OF_FIELD_TREATMENT_ZONE_ID ON \"TASK\"" +
                " (\"OUT_OF_FIELD_TREATMENT_ZONE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_CULTURAL_PRACTICE_ID ON \"TASK\"" +
                " (\"CULTURAL_PRACTICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_OPERATION_TECHNIQUE_ID ON \"TASK\"" +
                " (\"OPERATION_TECHNIQUE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_WORKER_ID ON \"TASK\"" +
                " (\"WORKER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_DEVICE_ID ON \"TASK\"" +
                " (\"DEVICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TASK_PRODUCT_ID ON \"TASK\"" +
                " (\"PRODUCT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes along with the table, so no separate index drops are
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    /**
     * Binds one Task into a greenDAO insert or update statement. Slot numbers are one-based, so
     * property ordinal n goes to slot n+1; the SQLiteStatement overload below must bind the same
     * way.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Statements are reused between entities, so old values are cleared first; without this a
        // null field would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so SQLite writes NULL and AUTOINCREMENT picks a new
        // key; a set id is written as given.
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
 
        // Dates become milliseconds since the epoch, for example a Date of 1000 ms is bound as
        // 1000 and readEntity rebuilds it with new Date(1000).
        java.util.Date editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(4, editTime.getTime());
        }
        // The boolean is stored as 1 for true and 0 for false; reading treats any nonzero value as
        // true.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        // Bound without a null check because the getter's result is bound straight as a long,
        // matching the NOT NULL column.
        stmt.bindLong(6, entity.getFieldFileId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(8, customerId);
        }
 
        Long farmId = entity.getFarmId();
        if (farmId != null) {
            stmt.bindLong(9, farmId);
        }
 
        Long partFieldId = entity.getPartFieldId();
        if (partFieldId != null) {
            stmt.bindLong(10, partFieldId);
        }
        // The byte widens to long keeping its sign, so a status of -1 is stored as -1.
        stmt.bindLong(11, entity.getStatus());
 
        Long defaultTreatmentZoneId = entity.getDefaultTreatmentZoneId();
        if (defaultTreatmentZoneId != null) {
            stmt.bindLong(12, defaultTreatmentZoneId);
        }
 
        Long positionLostTreatmentZoneId = entity.getPositionLostTreatmentZoneId();
        if (positionLostTreatmentZoneId != null) {
            stmt.bindLong(13, positionLostTreatmentZoneId);
        }
 
        Long outOfFieldTreatmentZoneId = entity.getOutOfFieldTreatmentZoneId();
        if (outOfFieldTreatmentZoneId != null) {
            stmt.bindLong(14, outOfFieldTreatmentZoneId);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            stmt.bindLong(15, start.getTime());
        }
 
        java.util.Date stop = entity.getStop();
        if (stop != null) {
            stmt.bindLong(16, stop.getTime());
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(17, duration);
        }
 
        // The Byte unboxes and widens like status; null leaves TYPE as NULL.
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(18, type);
        }
 
        Long culturalPracticeId = entity.getCulturalPracticeId();
        if (culturalPracticeId != null) {
            stmt.bindLong(19, culturalPracticeId);
        }
 
        Long operationTechniqueId = entity.getOperationTechniqueId();
        if (operationTechniqueId != null) {
            stmt.bindLong(20, operationTechniqueId);
        }
 
        Long workerId = entity.getWorkerId();
        if (workerId != null) {
            stmt.bindLong(21, workerId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(22, deviceId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(23, productId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; the base
     * class may use either, so the two methods must stay in step, slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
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
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(8, customerId);
        }
 
        Long farmId = entity.getFarmId();
        if (farmId != null) {
            stmt.bindLong(9, farmId);
        }
 
        Long partFieldId = entity.getPartFieldId();
        if (partFieldId != null) {
            stmt.bindLong(10, partFieldId);
        }
        stmt.bindLong(11, entity.getStatus());
 
        Long defaultTreatmentZoneId = entity.getDefaultTreatmentZoneId();
        if (defaultTreatmentZoneId != null) {
            stmt.bindLong(12, defaultTreatmentZoneId);
        }
 
        Long positionLostTreatmentZoneId = entity.getPositionLostTreatmentZoneId();
        if (positionLostTreatmentZoneId != null) {
            stmt.bindLong(13, positionLostTreatmentZoneId);
        }
 
        Long outOfFieldTreatmentZoneId = entity.getOutOfFieldTreatmentZoneId();
        if (outOfFieldTreatmentZoneId != null) {
            stmt.bindLong(14, outOfFieldTreatmentZoneId);
        }
 
        java.util.Date start = entity.getStart();
        if (start != null) {
            stmt.bindLong(15, start.getTime());
        }
 
        java.util.Date stop = entity.getStop();
        if (stop != null) {
            stmt.bindLong(16, stop.getTime());
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(17, duration);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(18, type);
        }
 
        Long culturalPracticeId = entity.getCulturalPracticeId();
        if (culturalPracticeId != null) {
            stmt.bindLong(19, culturalPracticeId);
        }
 
        Long operationTechniqueId = entity.getOperationTechniqueId();
        if (operationTechniqueId != null) {
            stmt.bindLong(20, operationTechniqueId);
        }
 
        Long workerId = entity.getWorkerId();
        if (workerId != null) {
            stmt.bindLong(21, workerId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(22, deviceId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(23, productId);
        }
    }

    @Override
    protected final void attachEntity(Task entity) {
        super.attachEntity(entity);
        // Gives the attached entity this DAO's session, through which the entity can reach related
        // DAOs.
        entity.__setDaoSession(daoSession);
    }

    /**
     * The primary key is the first of the Task columns, so it sits at the offset itself; a NULL
     * there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Task from the 23 Task columns starting at offset. The offset lets the same
     * reader serve plain selects, where it is 0, and joined selects, where Task columns may follow
     * other columns.
     */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Arguments follow the property ordinals, so adding or reordering a property means
        // changing this constructor call, the constructor itself, both bindValues methods and the
        // table in step. Nullable columns map NULL to null; the three NOT NULL columns are read
        // directly.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // customerId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // farmId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // partFieldId
            (byte) cursor.getShort(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // defaultTreatmentZoneId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // positionLostTreatmentZoneId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // outOfFieldTreatmentZoneId
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // start
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // stop
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // duration
            cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17), // type
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // culturalPracticeId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // operationTechniqueId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // workerId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // deviceId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22) // productId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Task from the current row, so an instance already held
     * can be refreshed in place instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        // Reads the 0/1 flag through getShort; 2 or -1 would also read as true.
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustomerId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFarmId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPartFieldId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // The cast keeps the low eight bits, so a stored 300 reads back as 44 (300 minus 256) and
        // a stored 127 stays 127.
        entity.setStatus((byte) cursor.getShort(offset + 10));
        entity.setDefaultTreatmentZoneId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPositionLostTreatmentZoneId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOutOfFieldTreatmentZoneId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setStart(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setStop(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setDuration(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // TYPE gets the same narrowing as status, but NULL stays null rather than becoming 0.
        entity.setType(cursor.isNull(offset + 17) ? null : (byte) cursor.getShort(offset + 17));
        entity.setCulturalPracticeId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setOperationTechniqueId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setWorkerId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setDeviceId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setProductId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
     }
    
    /**
     * After an insert the new rowid is written back into the entity, and because "_id" is an alias
     * of the rowid this is the row's primary key. Example: an insert that yields rowid 17 leaves
     * entity.getId() returning 17.
     */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this reads the id directly, so the entity passed in must not be null; true
     * means the entity already has a primary key.
     */
    @Override
    public boolean hasKey(Task entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run updates on Task rows.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of CulturalPractice to tasks. */
    public List<Task> _queryCulturalPractice_Tasks(Long culturalPracticeId) {
        // Locking on the DAO makes the first callers on different threads see one query object;
        // later calls find the field set and just pass through.
        synchronized (this) {
            if (culturalPractice_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                // The null here is only a placeholder that creates parameter 0; each call fills it
                // with the real key below.
                queryBuilder.where(Properties.CulturalPracticeId.eq(null));
                culturalPractice_TasksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb the same query running on another thread.
        Query<Task> query = culturalPractice_TasksQuery.forCurrentThread();
        // The key fills the single placeholder, making the query select tasks whose
        // CULTURAL_PRACTICE_ID equals it; list() runs it and returns all matches.
        query.setParameter(0, culturalPracticeId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Customer to tasks. */
    public List<Task> _queryCustomer_Tasks(Long customerId) {
        // Same lazy, synchronized build as the cultural-practice lookup, filtered on CUSTOMER_ID.
        synchronized (this) {
            if (customer_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustomerId.eq(null));
                customer_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = customer_TasksQuery.forCurrentThread();
        query.setParameter(0, customerId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Device to tasks. */
    public List<Task> _queryDevice_Tasks(Long deviceId) {
        // Same pattern, filtered on DEVICE_ID.
        synchronized (this) {
            if (device_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DeviceId.eq(null));
                device_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = device_TasksQuery.forCurrentThread();
        query.setParameter(0, deviceId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Farm to tasks. */
    public List<Task> _queryFarm_Tasks(Long farmId) {
        // Same pattern, filtered on FARM_ID.
        synchronized (this) {
            if (farm_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FarmId.eq(null));
                farm_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = farm_TasksQuery.forCurrentThread();
        query.setParameter(0, farmId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of FieldFile to tasks. */
    public List<Task> _queryFieldFile_Tasks(long fieldFileId) {
        // Same pattern, filtered on FIELD_FILE_ID; the key arrives as a primitive long because
        // that column is NOT NULL, and it is boxed when passed as the parameter.
        synchronized (this) {
            if (fieldFile_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = fieldFile_TasksQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of OperationTechnique to tasks. */
    public List<Task> _queryOperationTechnique_Tasks(Long operationTechniqueId) {
        // Same pattern, filtered on OPERATION_TECHNIQUE_ID.
        synchronized (this) {
            if (operationTechnique_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OperationTechniqueId.eq(null));
                operationTechnique_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = operationTechnique_TasksQuery.forCurrentThread();
        query.setParameter(0, operationTechniqueId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of PartField to tasks. */
    public List<Task> _queryPartField_Tasks(Long partFieldId) {
        // Same pattern, filtered on PART_FIELD_ID.
        synchronized (this) {
            if (partField_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PartFieldId.eq(null));
                partField_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = partField_TasksQuery.forCurrentThread();
        query.setParameter(0, partFieldId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Product to tasks. */
    public List<Task> _queryProduct_Tasks(Long productId) {
        // Same pattern, filtered on PRODUCT_ID.
        synchronized (this) {
            if (product_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ProductId.eq(null));
                product_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = product_TasksQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Worker to tasks. */
    public List<Task> _queryWorker_Tasks(Long workerId) {
        // Same pattern, filtered on WORKER_ID.
        synchronized (this) {
            if (worker_TasksQuery == null) {
                QueryBuilder<Task> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.WorkerId.eq(null));
                worker_TasksQuery = queryBuilder.build();
            }
        }
        Query<Task> query = worker_TasksQuery.forCurrentThread();
        query.setParameter(0, workerId);
        return query.list();
    }

    /**
     * Cached text of the joined select; built on first use by getSelectDeep and reused by every
     * deep load after that.
     */
    private String selectDeep;

    /**
     * Lists the Task columns under alias T, then the columns of each related table under T0 to
     * T11, and LEFT JOINs each table on one Task foreign key. The order of the column groups is
     * the order loadCurrentDeep reads them in, so both methods must change together.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Related column lists come from the session's DAOs, so this method needs daoSession
            // to be set.
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCustomerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getFarmDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getPartFieldDao().getAllColumns());
            builder.append(',');
            // TREATMENT_ZONE is selected three times under separate aliases because three
            // different Task columns point into it.
            SqlUtils.appendColumns(builder, "T4", daoSession.getTreatmentZoneDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getTreatmentZoneDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getTreatmentZoneDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T7", daoSession.getCulturalPracticeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T8", daoSession.getOperationTechniqueDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T9", daoSession.getWorkerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T10", daoSession.getDeviceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T11", daoSession.getProductDao().getAllColumns());
            // LEFT JOIN keeps a task even when a referenced row is missing or its key column is
            // NULL; the joined columns then come back NULL.
            builder.append(" FROM TASK T");
            // Every join matches a Task foreign-key column against the related table's "_id" key.
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN CUSTOMER T1 ON T.\"CUSTOMER_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN FARM T2 ON T.\"FARM_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN PART_FIELD T3 ON T.\"PART_FIELD_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN TREATMENT_ZONE T4 ON T.\"DEFAULT_TREATMENT_ZONE_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN TREATMENT_ZONE T5 ON T.\"POSITION_LOST_TREATMENT_ZONE_ID\"=T5.\"_id\"");
            builder.append(" LEFT JOIN TREATMENT_ZONE T6 ON T.\"OUT_OF_FIELD_TREATMENT_ZONE_ID\"=T6.\"_id\"");
            builder.append(" LEFT JOIN CULTURAL_PRACTICE T7 ON T.\"CULTURAL_PRACTICE_ID\"=T7.\"_id\"");
            builder.append(" LEFT JOIN OPERATION_TECHNIQUE T8 ON T.\"OPERATION_TECHNIQUE_ID\"=T8.\"_id\"");
            builder.append(" LEFT JOIN WORKER T9 ON T.\"WORKER_ID\"=T9.\"_id\"");
            builder.append(" LEFT JOIN DEVICE T10 ON T.\"DEVICE_ID\"=T10.\"_id\"");
            builder.append(" LEFT JOIN PRODUCT T11 ON T.\"PRODUCT_ID\"=T11.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly to the cached text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one row of the deep select into a Task and its related objects. The lock flag goes to
     * loadCurrent: true when this row is read alone, false when the caller already holds the
     * identity-scope lock for a batch.
     */
    protected Task loadCurrentDeep(Cursor cursor, boolean lock) {
        // Task columns come first in the select, so the entity is read from offset 0.
        Task entity = loadCurrent(cursor, 0, lock);
        // The first related group starts right after the Task columns; with 23 Task properties
        // that is offset 23.
        int offset = getAllColumns().length;

        // loadCurrentOther reads the related object starting at the given offset, and a null
        // result means no related row was read there.
        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
        // Unlike the other relations, the field file is assigned only when one was read, so a
        // missing FIELD_FILE row leaves the entity's field file as it was rather than setting it
        // to null.
        if (fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        // For the customer and every later relation the result is assigned even when null, so an
        // unmatched join clears that relation on the entity.
        Customer customer = loadCurrentOther(daoSession.getCustomerDao(), cursor, offset);
        entity.setCustomer(customer);
        offset += daoSession.getCustomerDao().getAllColumns().length;

        Farm farm = loadCurrentOther(daoSession.getFarmDao(), cursor, offset);
        entity.setFarm(farm);
        offset += daoSession.getFarmDao().getAllColumns().length;

        PartField partField = loadCurrentOther(daoSession.getPartFieldDao(), cursor, offset);
        entity.setPartField(partField);
        offset += daoSession.getPartFieldDao().getAllColumns().length;

        TreatmentZone defaultTreatmentZone = loadCurrentOther(daoSession.getTreatmentZoneDao(), cursor, offset);
        entity.setDefaultTreatmentZone(defaultTreatmentZone);
        // Each step moves the offset past the columns just read; the three treatment-zone groups
        // have equal width because they come from one DAO.
        offset += daoSession.getTreatmentZoneDao().getAllColumns().length;

        TreatmentZone positionLostTreatmentZone = loadCurrentOther(daoSession.getTreatmentZoneDao(), cursor, offset);
        entity.setPositionLostTreatmentZone(positionLostTreatmentZone);
        offset += daoSession.getTreatmentZoneDao().getAllColumns().length;

        TreatmentZone outOfFieldTreatmentZone = loadCurrentOther(daoSession.getTreatmentZoneDao(), cursor, offset);
        entity.setOutOfFieldTreatmentZone(outOfFieldTreatmentZone);
        offset += daoSession.getTreatmentZoneDao().getAllColumns().length;

        CulturalPractice culturalPractice = loadCurrentOther(daoSession.getCulturalPracticeDao(), cursor, offset);
        entity.setCulturalPractice(culturalPractice);
        offset += daoSession.getCulturalPracticeDao().getAllColumns().length;

        OperationTechnique operationTechnique = loadCurrentOther(daoSession.getOperationTechniqueDao(), cursor, offset);
        entity.setOperationTechnique(operationTechnique);
        offset += daoSession.getOperationTechniqueDao().getAllColumns().length;

        Worker worker = loadCurrentOther(daoSession.getWorkerDao(), cursor, offset);
        entity.setWorker(worker);
        offset += daoSession.getWorkerDao().getAllColumns().length;

        Device device = loadCurrentOther(daoSession.getDeviceDao(), cursor, offset);
        entity.setDevice(device);
        offset += daoSession.getDeviceDao().getAllColumns().length;

        // The product is the last group, so no offset advance follows it.
        Product product = loadCurrentOther(daoSession.getProductDao(), cursor, offset);
        entity.setProduct(product);

        return entity;    
    }

    /**
     * Loads one task by primary key together with all its related objects in a single joined
     * query.
     */
    public Task loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column, which the base class checks
        // before any SQL is built.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        // A fresh builder is used so the cached select text is never changed.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key condition on the Task alias T with a "?" placeholder; naming the alias
        // matters because each joined table also has an "_id" column.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its string form, for example 42 becomes "42", to fill the single
        // placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no task with that key, which yields null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key stops the load with an exception that reports the
                // row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The row is read alone, so loadCurrentDeep takes the identity-scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Task objects. */
    public List<Task> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list up front so adding rows does not grow it.
        int count = cursor.getCount();
        List<Task> list = new ArrayList<Task>(count);
        
        // An empty cursor skips the loop and the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // When an identity scope is in use it is locked once for the whole batch, and room for
            // count entries is reserved before reading.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes false because the batch lock above is already held.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // The unlock sits in finally so a failure on one row does not leave the
                    // identity scope locked.
                    identityScope.unlock();
                }
            }
        }
        // This method leaves the cursor open; closing it is up to the caller.
        return list;
    }
    
    /**
     * Wraps the cursor read so the cursor is closed even when reading a row throws.
     */
    protected List<Task> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Task> queryDeep(String where, String... selectionArg) {
        // The argument is appended straight after the select, so it must include the WHERE keyword
        // and should qualify Task columns with the T alias, since "_id" exists in every joined
        // table. Example: queryDeep("WHERE T.\"FARM_ID\"=?", "7") returns the tasks of farm 7 with
        // their relations filled.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
