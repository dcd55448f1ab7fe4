/*
 * Stores FieldFile entities as rows of the FIELD_FILE table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity's
 * fields into statement parameters 1 to 9 in column order. readKey and the two readEntity methods
 * rebuild an entity from a cursor, starting at a given column offset. Property ordinals, CREATE
 * TABLE column order, bind indexes (ordinal plus one) and cursor offsets must stay in step, so a
 * change to one needs the same change in all four places. Dates are kept as INTEGER epoch
 * milliseconds.
 */
package de.ralveto.android.ackerblick.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FIELD_FILE".
*/
public class FieldFileDao extends AbstractDao<FieldFile, Long> {

    public static final String TABLENAME = "FIELD_FILE";

    /**
     * Properties of entity FieldFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound at statement index n+1; ordinal
         * 0 is the primary key column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property HarvestYear = new Property(2, String.class, "harvestYear", false, "HARVEST_YEAR");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        /**
         * A primitive long, so FILE_SIZE is NOT NULL, is always bound and is read without a null
         * check.
         */
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        /**
         * Date properties are stored as INTEGER milliseconds and are null when the column is NULL.
         */
        public final static Property ImportDate = new Property(5, java.util.Date.class, "importDate", false, "IMPORT_DATE");
        public final static Property FileDate = new Property(6, java.util.Date.class, "fileDate", false, "FILE_DATE");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property UploadDate = new Property(8, java.util.Date.class, "uploadDate", false, "UPLOAD_DATE");
    }

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;

    public FieldFileDao(DaoConfig config) {
        super(config);
    }
    
    public FieldFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the call does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FIELD_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"HARVEST_YEAR\" TEXT," + // 2: harvestYear
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"IMPORT_DATE\" INTEGER," + // 5: importDate
                "\"FILE_DATE\" INTEGER," + // 6: fileDate
                "\"STATUS\" TEXT," + // 7: status
                "\"UPLOAD_DATE\" INTEGER);"); // 8: uploadDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIELD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FieldFile entity) {
        // Statements are reused across entities, and a null field is simply left unbound; clearing
        // first makes such slots NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound (NULL), so on insert SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String harvestYear = entity.getHarvestYear();
        if (harvestYear != null) {
            stmt.bindString(3, harvestYear);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getFileSize());
 
        java.util.Date importDate = entity.getImportDate();
        if (importDate != null) {
            // Stored as Date.getTime(); a Date 1500 ms after the epoch is written as 1500 and read
            // back as new Date(1500).
            stmt.bindLong(6, importDate.getTime());
        }
 
        java.util.Date fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindLong(7, fileDate.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        java.util.Date uploadDate = entity.getUploadDate();
        if (uploadDate != null) {
            stmt.bindLong(9, uploadDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FieldFile entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String harvestYear = entity.getHarvestYear();
        if (harvestYear != null) {
            stmt.bindString(3, harvestYear);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getFileSize());
 
        java.util.Date importDate = entity.getImportDate();
        if (importDate != null) {
            stmt.bindLong(6, importDate.getTime());
        }
 
        java.util.Date fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindLong(7, fileDate.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        java.util.Date uploadDate = entity.getUploadDate();
        if (uploadDate != null) {
            stmt.bindLong(9, uploadDate.getTime());
        }
    }

    @Override
    protected final void attachEntity(FieldFile entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its relation getters and active-entity calls can reach
        // their DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FieldFile readEntity(Cursor cursor, int offset) {
        // The offset lets these columns sit after others in a joined row; OperationTechniqueDao's
        // deep queries read FieldFile columns from offset 7, so NAME comes from column 8.
        FieldFile entity = new FieldFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // harvestYear
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.getLong(offset + 4), // fileSize
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // importDate
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // fileDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // uploadDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FieldFile entity, int offset) {
        // Overwrites every field of an existing instance in place, which refresh-style reloads
        // use.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHarvestYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setImportDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setFileDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploadDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FieldFile entity, long rowId) {
        // The rowid SQLite assigned on insert becomes the entity's id, so the in-memory object
        // matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FieldFile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FieldFile entity) {
        // An entity without an id counts as not yet stored; AbstractDao's save() uses this to
        // choose between insert and update.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update operations on this entity type.
        return true;
    }
    
}
