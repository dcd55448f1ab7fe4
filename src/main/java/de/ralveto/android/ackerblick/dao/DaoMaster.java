/*
 * Ties together the 26 DAO classes of schema version 24. The static helpers create or drop all
 * their tables, and the constructor registers each class with the base master. newSession builds a
 * DaoSession from those registered configurations. The nested OpenHelper creates all tables when
 * the database is first created.
 */
package de.ralveto.android.ackerblick.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 24): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base master and to OpenHelper; the Android open helper compares it with the
     * version stored in the database file to decide between creating and upgrading.
     */
    public static final int SCHEMA_VERSION = 24;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE and CREATE INDEX statements; a DAO added to the
        // schema needs a line here, in dropAllTables and in the constructor.
        CodedCommentDao.createTable(db, ifNotExists);
        CodedCommentGroupDao.createTable(db, ifNotExists);
        CodedCommentListValueDao.createTable(db, ifNotExists);
        CommentAllocationDao.createTable(db, ifNotExists);
        CropTypeDao.createTable(db, ifNotExists);
        CropVarietyDao.createTable(db, ifNotExists);
        CulturalPracticeDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        DataLogValueDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceElementDao.createTable(db, ifNotExists);
        DeviceObjectReferenceDao.createTable(db, ifNotExists);
        FarmDao.createTable(db, ifNotExists);
        FieldFileDao.createTable(db, ifNotExists);
        OperTechPracticeDao.createTable(db, ifNotExists);
        OperationTechniqueDao.createTable(db, ifNotExists);
        PartFieldDao.createTable(db, ifNotExists);
        PositionDao.createTable(db, ifNotExists);
        ProcessDataVariableDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ProductGroupDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TimeDao.createTable(db, ifNotExists);
        TreatmentZoneDao.createTable(db, ifNotExists);
        ValuePresentationDao.createTable(db, ifNotExists);
        WorkerDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, this also succeeds on a database where some of these tables are
        // missing.
        CodedCommentDao.dropTable(db, ifExists);
        CodedCommentGroupDao.dropTable(db, ifExists);
        CodedCommentListValueDao.dropTable(db, ifExists);
        CommentAllocationDao.dropTable(db, ifExists);
        CropTypeDao.dropTable(db, ifExists);
        CropVarietyDao.dropTable(db, ifExists);
        CulturalPracticeDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        DataLogValueDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceElementDao.dropTable(db, ifExists);
        DeviceObjectReferenceDao.dropTable(db, ifExists);
        FarmDao.dropTable(db, ifExists);
        FieldFileDao.dropTable(db, ifExists);
        OperTechPracticeDao.dropTable(db, ifExists);
        OperationTechniqueDao.dropTable(db, ifExists);
        PartFieldDao.dropTable(db, ifExists);
        PositionDao.dropTable(db, ifExists);
        ProcessDataVariableDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ProductGroupDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TimeDao.dropTable(db, ifExists);
        TreatmentZoneDao.dropTable(db, ifExists);
        ValuePresentationDao.dropTable(db, ifExists);
        WorkerDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface and defers to the other
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call records a DaoConfig in daoConfigMap, and newSession hands
        // that map to every session it creates.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CodedCommentDao.class);
        registerDaoClass(CodedCommentGroupDao.class);
        registerDaoClass(CodedCommentListValueDao.class);
        registerDaoClass(CommentAllocationDao.class);
        registerDaoClass(CropTypeDao.class);
        registerDaoClass(CropVarietyDao.class);
        registerDaoClass(CulturalPracticeDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(DataLogValueDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceElementDao.class);
        registerDaoClass(DeviceObjectReferenceDao.class);
        registerDaoClass(FarmDao.class);
        registerDaoClass(FieldFileDao.class);
        registerDaoClass(OperTechPracticeDao.class);
        registerDaoClass(OperationTechniqueDao.class);
        registerDaoClass(PartFieldDao.class);
        registerDaoClass(PositionDao.class);
        registerDaoClass(ProcessDataVariableDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ProductGroupDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TimeDao.class);
        registerDaoClass(TreatmentZoneDao.class);
        registerDaoClass(ValuePresentationDao.class);
        registerDaoClass(WorkerDao.class);
    }

    /**
     * The session keeps one instance per row, so entities loaded on different paths compare
     * equal.
     */
    public DaoSession newSession() {
        // Sessions share db and the configs, but each new session gets its own identity scope, so
        // an entity cached in one session is not returned by another.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // With IdentityScopeType.None nothing is cached, and each load builds a new instance.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // name is the database file name, handed to the helper together with SCHEMA_VERSION.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs when the database is newly created, so no tables exist yet and
            // createAllTables can use plain CREATE TABLE with ifNotExists false.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
