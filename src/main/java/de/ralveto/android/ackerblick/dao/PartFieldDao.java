/*
 * Maps PartField objects to rows of the PART_FIELD SQLite table through greenDAO's AbstractDao,
 * and loads them back. Each Properties ordinal sets a column's position: createTable declares the
 * columns in that order, bindValues writes a field into statement slot ordinal+1, and readEntity
 * reads it from cursor position offset+ordinal. Relationship lookups build one cached Query per
 * foreign key on first use and rebind its single parameter on each call. Deep loading joins six
 * related tables in one SELECT, and loadCurrentDeep walks the cursor columns in the same table
 * order that getSelectDeep writes them.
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
 * DAO for table "PART_FIELD".
*/
public class PartFieldDao extends AbstractDao<PartField, Long> {

    /**
     * Same name as the one quoted in createTable, dropTable and the joins of getSelectDeep, so a
     * rename must reach all of them.
     */
    public static final String TABLENAME = "PART_FIELD";

    /**
     * Properties of entity PartField.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by bindValues and readEntity, and the last
         * is the SQL column name; Id maps to the "_id" primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property XmlId = new Property(1, String.class, "xmlId", false, "XML_ID");
        public final static Property EditUser = new Property(2, String.class, "editUser", false, "EDIT_USER");
        /**
         * Stored as an INTEGER holding Date.getTime() milliseconds, not as text.
         */
        public final static Property EditTime = new Property(3, java.util.Date.class, "editTime", false, "EDIT_TIME");
        /**
         * Primitive boolean stored as 0 or 1 in a NOT NULL column.
         */
        public final static Property Changed = new Property(4, boolean.class, "changed", false, "CHANGED");
        /**
         * Primitive long because FIELD_FILE_ID is NOT NULL; for the same reason
         * _queryFieldFile_PartFields takes a long rather than a Long.
         */
        public final static Property FieldFileId = new Property(5, long.class, "fieldFileId", false, "FIELD_FILE_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Code = new Property(7, String.class, "code", false, "CODE");
        public final static Property Area = new Property(8, long.class, "area", false, "AREA");
        public final static Property CustomerId = new Property(9, Long.class, "customerId", false, "CUSTOMER_ID");
        public final static Property FarmId = new Property(10, Long.class, "farmId", false, "FARM_ID");
        public final static Property CropTypeId = new Property(11, Long.class, "cropTypeId", false, "CROP_TYPE_ID");
        public final static Property CropVarietyId = new Property(12, Long.class, "cropVarietyId", false, "CROP_VARIETY_ID");
        /**
         * The three geometry columns are BLOBs, bound and read as raw byte arrays without any
         * conversion.
         */
        public final static Property Polygon = new Property(13, byte[].class, "polygon", false, "POLYGON");
        public final static Property Linestring = new Property(14, byte[].class, "linestring", false, "LINESTRING");
        public final static Property Point = new Property(15, byte[].class, "point", false, "POINT");
        /**
         * Points at another PART_FIELD row, which makes the table a self-referencing tree.
         */
        public final static Property ParentPartFieldId = new Property(16, Long.class, "parentPartFieldId", false, "PARENT_PART_FIELD_ID");
        public final static Property DokuXml = new Property(17, String.class, "dokuXml", false, "DOKU_XML");
    }

    /**
     * Set only by the two-argument constructor, and needed by getSelectDeep, loadCurrentDeep and
     * attachEntity to reach the other DAOs and to hand the session to entities.
     */
    private DaoSession daoSession;

    /**
     * Lazily built relationship queries, each created at most once under synchronized(this) and
     * then shared by all threads through forCurrentThread.
     */
    private Query<PartField> cropType_PartFieldsQuery;
    private Query<PartField> cropVariety_PartFieldsQuery;
    private Query<PartField> customer_PartFieldsQuery;
    private Query<PartField> farm_PartFieldsQuery;
    private Query<PartField> fieldFile_PartFieldsQuery;
    private Query<PartField> partField_PartFieldsQuery;

    /**
     * Leaves daoSession null, so deep loading and relation resolution need the two-argument
     * constructor.
     */
    public PartFieldDao(DaoConfig config) {
        super(config);
    }
    
    public PartFieldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, "IF NOT EXISTS " is inserted into the CREATE TABLE and into
        // every CREATE INDEX, so calling this again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly changed, fieldFileId, name and area, matching the
        // fields that bindValues binds without a null check and readEntity reads without isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"PART_FIELD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"XML_ID\" TEXT," + // 1: xmlId
                "\"EDIT_USER\" TEXT," + // 2: editUser
                "\"EDIT_TIME\" INTEGER," + // 3: editTime
                "\"CHANGED\" INTEGER NOT NULL ," + // 4: changed
                "\"FIELD_FILE_ID\" INTEGER NOT NULL ," + // 5: fieldFileId
                "\"NAME\" TEXT NOT NULL ," + // 6: name
                "\"CODE\" TEXT," + // 7: code
                "\"AREA\" INTEGER NOT NULL ," + // 8: area
                "\"CUSTOMER_ID\" INTEGER," + // 9: customerId
                "\"FARM_ID\" INTEGER," + // 10: farmId
                "\"CROP_TYPE_ID\" INTEGER," + // 11: cropTypeId
                "\"CROP_VARIETY_ID\" INTEGER," + // 12: cropVarietyId
                "\"POLYGON\" BLOB," + // 13: polygon
                "\"LINESTRING\" BLOB," + // 14: linestring
                "\"POINT\" BLOB," + // 15: point
                "\"PARENT_PART_FIELD_ID\" INTEGER," + // 16: parentPartFieldId
                "\"DOKU_XML\" TEXT);"); // 17: dokuXml
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_XML_ID ON \"PART_FIELD\"" +
                " (\"XML_ID\" ASC);");
        // Each foreign-key column gets its own index, serving the relationship queries and the
        // LEFT JOINs in getSelectDeep.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_FIELD_FILE_ID ON \"PART_FIELD\"" +
                " (\"FIELD_FILE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_CUSTOMER_ID ON \"PART_FIELD\"" +
                " (\"CUSTOMER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_FARM_ID ON \"PART_FIELD\"" +
                " (\"FARM_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_CROP_TYPE_ID ON \"PART_FIELD\"" +
                " (\"CROP_TYPE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_CROP_VARIETY_ID ON \"PART_FIELD\"" +
                " (\"CROP_VARIETY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PART_FIELD_PARENT_PART_FIELD_ID ON \"PART_FIELD\"" +
                " (\"PARENT_PART_FIELD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its indexes in SQLite, so they need no separate
        // statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PART_FIELD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PartField entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Clearing first makes every skipped slot NULL instead of keeping the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // With a null id, slot 1 stays NULL, so on insert SQLite's AUTOINCREMENT picks the key.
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
            // The Date is reduced to its epoch milliseconds; readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(4, editTime.getTime());
        }
        // true becomes 1 and false becomes 0.
        stmt.bindLong(5, entity.getChanged() ? 1L: 0L);
        stmt.bindLong(6, entity.getFieldFileId());
        // Bound with no null check, so name must be non-null, as the NOT NULL column requires.
        stmt.bindString(7, entity.getName());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(8, code);
        }
        // area is a primitive long and is always bound, including 0.
        stmt.bindLong(9, entity.getArea());
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(10, customerId);
        }
 
        Long farmId = entity.getFarmId();
        if (farmId != null) {
            stmt.bindLong(11, farmId);
        }
 
        Long cropTypeId = entity.getCropTypeId();
        if (cropTypeId != null) {
            stmt.bindLong(12, cropTypeId);
        }
 
        Long cropVarietyId = entity.getCropVarietyId();
        if (cropVarietyId != null) {
            stmt.bindLong(13, cropVarietyId);
        }
 
        byte[] polygon = entity.getPolygon();
        if (polygon != null) {
            // The byte array is bound as it stands; an empty array is still bound and is not
            // turned into NULL.
            stmt.bindBlob(14, polygon);
        }
 
        byte[] linestring = entity.getLinestring();
        if (linestring != null) {
            stmt.bindBlob(15, linestring);
        }
 
        byte[] point = entity.getPoint();
        if (point != null) {
            stmt.bindBlob(16, point);
        }
 
        Long parentPartFieldId = entity.getParentPartFieldId();
        if (parentPartFieldId != null) {
            stmt.bindLong(17, parentPartFieldId);
        }
 
        String dokuXml = entity.getDokuXml();
        if (dokuXml != null) {
            // Slot 18 is the last one; each slot number is the Properties ordinal plus one, for
            // example DokuXml ordinal 17 goes to slot 18.
            stmt.bindString(18, dokuXml);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PartField entity) {
        // Mirrors the DatabaseStatement overload field for field, so any column change must be
        // made in both.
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
        stmt.bindString(7, entity.getName());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(8, code);
        }
        stmt.bindLong(9, entity.getArea());
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(10, customerId);
        }
 
        Long farmId = entity.getFarmId();
        if (farmId != null) {
            stmt.bindLong(11, farmId);
        }
 
        Long cropTypeId = entity.getCropTypeId();
        if (cropTypeId != null) {
            stmt.bindLong(12, cropTypeId);
        }
 
        Long cropVarietyId = entity.getCropVarietyId();
        if (cropVarietyId != null) {
            stmt.bindLong(13, cropVarietyId);
        }
 
        byte[] polygon = entity.getPolygon();
        if (polygon != null) {
            stmt.bindBlob(14, polygon);
        }
 
        byte[] linestring = entity.getLinestring();
        if (linestring != null) {
            stmt.bindBlob(15, linestring);
        }
 
        byte[] point = entity.getPoint();
        if (point != null) {
            stmt.bindBlob(16, point);
        }
 
        Long parentPartFieldId = entity.getParentPartFieldId();
        if (parentPartFieldId != null) {
            stmt.bindLong(17, parentPartFieldId);
        }
 
        String dokuXml = entity.getDokuXml();
        if (dokuXml != null) {
            stmt.bindString(18, dokuXml);
        }
    }

    @Override
    protected final void attachEntity(PartField entity) {
        // Gives the entity the session so it can later resolve its related objects through the
        // other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id. It returns null for a NULL value instead of 0, so a missing key
        // is not read as row 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public PartField readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 17. The offset lets the same code read
        // PartField columns that start later in a joined cursor. Nullable columns are checked with
        // isNull first, and the NOT NULL columns are read directly.
        PartField entity = new PartField( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xmlId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editUser
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // editTime
            cursor.getShort(offset + 4) != 0, // changed
            cursor.getLong(offset + 5), // fieldFileId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // code
            cursor.getLong(offset + 8), // area
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // customerId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // farmId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // cropTypeId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // cropVarietyId
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // polygon
            cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // linestring
            cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15), // point
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // parentPartFieldId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // dokuXml
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PartField entity, int offset) {
        // Refreshes an existing instance in place, with the same column order and null handling as
        // the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXmlId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setChanged(cursor.getShort(offset + 4) != 0);
        entity.setFieldFileId(cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArea(cursor.getLong(offset + 8));
        entity.setCustomerId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFarmId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCropTypeId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCropVarietyId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPolygon(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setLinestring(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        entity.setPoint(cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15));
        entity.setParentPartFieldId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setDokuXml(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PartField entity, long rowId) {
        // The SQLite rowid of the new row is written back as the id; with an INTEGER PRIMARY KEY
        // column, rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PartField entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PartField entity) {
        // Dereferences entity directly, so the caller must pass a non-null object; the result is
        // true once an id was set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run UPDATE statements for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "partFields" to-many relationship of CropType. */
    public List<PartField> _queryCropType_PartFields(Long cropTypeId) {
        // The lock covers only the one-time build. forCurrentThread then hands out a per-thread
        // Query, so setting the parameter here does not disturb a concurrent caller.
        synchronized (this) {
            if (cropType_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on every call through
                // setParameter.
                queryBuilder.where(Properties.CropTypeId.eq(null));
                cropType_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = cropType_PartFieldsQuery.forCurrentThread();
        // The given id replaces the placeholder, so the result is every PART_FIELD row whose
        // CROP_TYPE_ID equals it.
        query.setParameter(0, cropTypeId);
        return query.list();
    }

    /** Internal query to resolve the "partFields" to-many relationship of CropVariety. */
    public List<PartField> _queryCropVariety_PartFields(Long cropVarietyId) {
        synchronized (this) {
            // Same lazy build-and-cache pattern as the CropType query, but on CROP_VARIETY_ID.
            if (cropVariety_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CropVarietyId.eq(null));
                cropVariety_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = cropVariety_PartFieldsQuery.forCurrentThread();
        query.setParameter(0, cropVarietyId);
        return query.list();
    }

    /** Internal query to resolve the "partFields" to-many relationship of Customer. */
    public List<PartField> _queryCustomer_PartFields(Long customerId) {
        synchronized (this) {
            // Cached once and reused; filters on CUSTOMER_ID.
            if (customer_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustomerId.eq(null));
                customer_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = customer_PartFieldsQuery.forCurrentThread();
        query.setParameter(0, customerId);
        return query.list();
    }

    /** Internal query to resolve the "partFields" to-many relationship of Farm. */
    public List<PartField> _queryFarm_PartFields(Long farmId) {
        synchronized (this) {
            // Cached once and reused; filters on FARM_ID.
            if (farm_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FarmId.eq(null));
                farm_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = farm_PartFieldsQuery.forCurrentThread();
        query.setParameter(0, farmId);
        return query.list();
    }

    /** Internal query to resolve the "partFields" to-many relationship of FieldFile. */
    public List<PartField> _queryFieldFile_PartFields(long fieldFileId) {
        // The parameter is a primitive long because FIELD_FILE_ID cannot be NULL.
        synchronized (this) {
            if (fieldFile_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FieldFileId.eq(null));
                fieldFile_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = fieldFile_PartFieldsQuery.forCurrentThread();
        query.setParameter(0, fieldFileId);
        return query.list();
    }

    /** Internal query to resolve the "partFields" to-many relationship of PartField. */
    public List<PartField> _queryPartField_PartFields(Long parentPartFieldId) {
        synchronized (this) {
            // Self relation: it lists the rows whose PARENT_PART_FIELD_ID equals the given id,
            // meaning the children of that part field.
            if (partField_PartFieldsQuery == null) {
                QueryBuilder<PartField> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentPartFieldId.eq(null));
                partField_PartFieldsQuery = queryBuilder.build();
            }
        }
        Query<PartField> query = partField_PartFieldsQuery.forCurrentThread();
        query.setParameter(0, parentPartFieldId);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built on the first call to getSelectDeep and reused after that.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // It lists every column of PART_FIELD as T, then FieldFile (T0), Customer (T1), Farm
            // (T2), CropType (T3), CropVariety (T4) and the parent PartField (T5). loadCurrentDeep
            // depends on exactly this order to find each block.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFieldFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getCustomerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getFarmDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getCropTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getCropVarietyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getPartFieldDao().getAllColumns());
            // Each join is a LEFT JOIN, so a row whose foreign key is NULL or has no match is
            // still returned, and that table's columns are then all NULL.
            builder.append(" FROM PART_FIELD T");
            builder.append(" LEFT JOIN FIELD_FILE T0 ON T.\"FIELD_FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN CUSTOMER T1 ON T.\"CUSTOMER_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN FARM T2 ON T.\"FARM_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN CROP_TYPE T3 ON T.\"CROP_TYPE_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN CROP_VARIETY T4 ON T.\"CROP_VARIETY_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN PART_FIELD T5 ON T.\"PARENT_PART_FIELD_ID\"=T5.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their WHERE text directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PartField loadCurrentDeep(Cursor cursor, boolean lock) {
        // PartField occupies the first getAllColumns().length columns, 18 here, so the FieldFile
        // block starts at index 18. If FieldFile had n columns, Customer would start at 18+n, and
        // so on.
        PartField entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        FieldFile fieldFile = loadCurrentOther(daoSession.getFieldFileDao(), cursor, offset);
         // Only FieldFile is guarded by a null check; the other relations are set even when the
         // loaded object is null.
         if(fieldFile != null) {
            entity.setFieldFile(fieldFile);
        }
        // The offset must advance by the full column count of each block whether or not a row was
        // found, or every later block would be read from the wrong columns.
        offset += daoSession.getFieldFileDao().getAllColumns().length;

        Customer customer = loadCurrentOther(daoSession.getCustomerDao(), cursor, offset);
        entity.setCustomer(customer);
        offset += daoSession.getCustomerDao().getAllColumns().length;

        Farm farm = loadCurrentOther(daoSession.getFarmDao(), cursor, offset);
        entity.setFarm(farm);
        offset += daoSession.getFarmDao().getAllColumns().length;

        CropType cropType = loadCurrentOther(daoSession.getCropTypeDao(), cursor, offset);
        entity.setCropType(cropType);
        offset += daoSession.getCropTypeDao().getAllColumns().length;

        CropVariety cropVariety = loadCurrentOther(daoSession.getCropVarietyDao(), cursor, offset);
        entity.setCropVariety(cropVariety);
        offset += daoSession.getCropVarietyDao().getAllColumns().length;

        // The parent uses the PartField DAO itself, aliased T5 in the join.
        PartField parentPartField = loadCurrentOther(daoSession.getPartFieldDao(), cursor, offset);
        entity.setParentPartField(parentPartField);

        return entity;    
    }

    public PartField loadDeep(Long key) {
        // A null key returns null without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a T."_id"=? style condition, and the key is passed as its string form in
        // keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws IllegalStateException with the
            // count. Otherwise the single row is read with lock true, because no outer lock is
            // held here.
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
    
    /** Reads all available rows from the given cursor and returns a list of new PartField objects. */
    public List<PartField> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<PartField> list = new ArrayList<PartField>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop, so each row calls loadCurrentDeep
                // with lock false. The finally block releases the lock even if reading a row
                // throws.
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
    
    protected List<PartField> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed in finally, so it is released even when reading fails.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PartField> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must start with the WHERE
        // keyword and may use the aliases, for example queryDeep("WHERE T.\"FARM_ID\"=?", "5")
        // returns the part fields of farm 5 with their relations.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
