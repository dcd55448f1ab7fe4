/*
 * Builds and holds one greenDAO DAO per entity type for a single session over one Database. The
 * constructor works in three passes. First it takes each DAO's configuration template from the
 * map, clones it and sets up its identity scope with the given type. Then it builds each DAO from
 * its cloned config and this session. Finally it registers each DAO under its entity class so the
 * base session's generic operations can find it. Entities reach related rows through the getters
 * here, and clear empties every identity scope at once.
 */
package de.ralveto.android.ackerblick.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration, one per entity type; each holds the identity
     * scope that clear empties, and each is the same config object its matching DAO field was
     * built with.
     */
    private final DaoConfig codedCommentDaoConfig;
    private final DaoConfig codedCommentGroupDaoConfig;
    private final DaoConfig codedCommentListValueDaoConfig;
    private final DaoConfig commentAllocationDaoConfig;
    private final DaoConfig cropTypeDaoConfig;
    private final DaoConfig cropVarietyDaoConfig;
    private final DaoConfig culturalPracticeDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig dataLogValueDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig deviceElementDaoConfig;
    private final DaoConfig deviceObjectReferenceDaoConfig;
    private final DaoConfig farmDaoConfig;
    private final DaoConfig fieldFileDaoConfig;
    private final DaoConfig operTechPracticeDaoConfig;
    private final DaoConfig operationTechniqueDaoConfig;
    private final DaoConfig partFieldDaoConfig;
    private final DaoConfig positionDaoConfig;
    private final DaoConfig processDataVariableDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig productGroupDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig timeDaoConfig;
    private final DaoConfig treatmentZoneDaoConfig;
    private final DaoConfig valuePresentationDaoConfig;
    private final DaoConfig workerDaoConfig;

    /**
     * One DAO per entity table, created once in the constructor and returned unchanged by its
     * getter, so every caller of a given getter on this session shares the same instance.
     */
    private final CodedCommentDao codedCommentDao;
    private final CodedCommentGroupDao codedCommentGroupDao;
    private final CodedCommentListValueDao codedCommentListValueDao;
    private final CommentAllocationDao commentAllocationDao;
    private final CropTypeDao cropTypeDao;
    private final CropVarietyDao cropVarietyDao;
    private final CulturalPracticeDao culturalPracticeDao;
    private final CustomerDao customerDao;
    private final DataLogValueDao dataLogValueDao;
    private final DeviceDao deviceDao;
    private final DeviceElementDao deviceElementDao;
    private final DeviceObjectReferenceDao deviceObjectReferenceDao;
    private final FarmDao farmDao;
    private final FieldFileDao fieldFileDao;
    private final OperTechPracticeDao operTechPracticeDao;
    private final OperationTechniqueDao operationTechniqueDao;
    private final PartFieldDao partFieldDao;
    private final PositionDao positionDao;
    private final ProcessDataVariableDao processDataVariableDao;
    private final ProductDao productDao;
    private final ProductGroupDao productGroupDao;
    private final TaskDao taskDao;
    private final TimeDao timeDao;
    private final TreatmentZoneDao treatmentZoneDao;
    private final ValuePresentationDao valuePresentationDao;
    private final WorkerDao workerDao;

    /**
     * Every one of the twenty-six DAO classes needs an entry in daoConfigMap; a missing entry
     * makes get return null and the clone call throw NullPointerException, so no session is built.
     * The type picks the kind of identity scope set up in every cloned config.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and is set up before any DAO is built with this
        // session.
        super(db);

        // Cloning gives this session its own config, so the identity scope set up next belongs to
        // this session only and the template in the map is left for other sessions to clone in
        // turn.
        codedCommentDaoConfig = daoConfigMap.get(CodedCommentDao.class).clone();
        // Sets up this config's identity scope according to type, the cache of loaded entities
        // keyed by id; the same clone-then-init pair repeats below for every entity type.
        codedCommentDaoConfig.initIdentityScope(type);

        codedCommentGroupDaoConfig = daoConfigMap.get(CodedCommentGroupDao.class).clone();
        codedCommentGroupDaoConfig.initIdentityScope(type);

        codedCommentListValueDaoConfig = daoConfigMap.get(CodedCommentListValueDao.class).clone();
        codedCommentListValueDaoConfig.initIdentityScope(type);

        commentAllocationDaoConfig = daoConfigMap.get(CommentAllocationDao.class).clone();
        commentAllocationDaoConfig.initIdentityScope(type);

        cropTypeDaoConfig = daoConfigMap.get(CropTypeDao.class).clone();
        cropTypeDaoConfig.initIdentityScope(type);

        cropVarietyDaoConfig = daoConfigMap.get(CropVarietyDao.class).clone();
        cropVarietyDaoConfig.initIdentityScope(type);

        culturalPracticeDaoConfig = daoConfigMap.get(CulturalPracticeDao.class).clone();
        culturalPracticeDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        dataLogValueDaoConfig = daoConfigMap.get(DataLogValueDao.class).clone();
        dataLogValueDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceElementDaoConfig = daoConfigMap.get(DeviceElementDao.class).clone();
        deviceElementDaoConfig.initIdentityScope(type);

        deviceObjectReferenceDaoConfig = daoConfigMap.get(DeviceObjectReferenceDao.class).clone();
        deviceObjectReferenceDaoConfig.initIdentityScope(type);

        farmDaoConfig = daoConfigMap.get(FarmDao.class).clone();
        farmDaoConfig.initIdentityScope(type);

        fieldFileDaoConfig = daoConfigMap.get(FieldFileDao.class).clone();
        fieldFileDaoConfig.initIdentityScope(type);

        operTechPracticeDaoConfig = daoConfigMap.get(OperTechPracticeDao.class).clone();
        operTechPracticeDaoConfig.initIdentityScope(type);

        operationTechniqueDaoConfig = daoConfigMap.get(OperationTechniqueDao.class).clone();
        operationTechniqueDaoConfig.initIdentityScope(type);

        partFieldDaoConfig = daoConfigMap.get(PartFieldDao.class).clone();
        partFieldDaoConfig.initIdentityScope(type);

        positionDaoConfig = daoConfigMap.get(PositionDao.class).clone();
        positionDaoConfig.initIdentityScope(type);

        processDataVariableDaoConfig = daoConfigMap.get(ProcessDataVariableDao.class).clone();
        processDataVariableDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productGroupDaoConfig = daoConfigMap.get(ProductGroupDao.class).clone();
        productGroupDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        timeDaoConfig = daoConfigMap.get(TimeDao.class).clone();
        timeDaoConfig.initIdentityScope(type);

        treatmentZoneDaoConfig = daoConfigMap.get(TreatmentZoneDao.class).clone();
        treatmentZoneDaoConfig.initIdentityScope(type);

        valuePresentationDaoConfig = daoConfigMap.get(ValuePresentationDao.class).clone();
        valuePresentationDaoConfig.initIdentityScope(type);

        workerDaoConfig = daoConfigMap.get(WorkerDao.class).clone();
        workerDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is initialised, because each takes its config
        // with the identity scope already in place; each DAO is also given this session.
        codedCommentDao = new CodedCommentDao(codedCommentDaoConfig, this);
        codedCommentGroupDao = new CodedCommentGroupDao(codedCommentGroupDaoConfig, this);
        codedCommentListValueDao = new CodedCommentListValueDao(codedCommentListValueDaoConfig, this);
        commentAllocationDao = new CommentAllocationDao(commentAllocationDaoConfig, this);
        cropTypeDao = new CropTypeDao(cropTypeDaoConfig, this);
        cropVarietyDao = new CropVarietyDao(cropVarietyDaoConfig, this);
        culturalPracticeDao = new CulturalPracticeDao(culturalPracticeDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        dataLogValueDao = new DataLogValueDao(dataLogValueDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceElementDao = new DeviceElementDao(deviceElementDaoConfig, this);
        deviceObjectReferenceDao = new DeviceObjectReferenceDao(deviceObjectReferenceDaoConfig, this);
        farmDao = new FarmDao(farmDaoConfig, this);
        fieldFileDao = new FieldFileDao(fieldFileDaoConfig, this);
        operTechPracticeDao = new OperTechPracticeDao(operTechPracticeDaoConfig, this);
        operationTechniqueDao = new OperationTechniqueDao(operationTechniqueDaoConfig, this);
        partFieldDao = new PartFieldDao(partFieldDaoConfig, this);
        positionDao = new PositionDao(positionDaoConfig, this);
        processDataVariableDao = new ProcessDataVariableDao(processDataVariableDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        productGroupDao = new ProductGroupDao(productGroupDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        timeDao = new TimeDao(timeDaoConfig, this);
        treatmentZoneDao = new TreatmentZoneDao(treatmentZoneDaoConfig, this);
        valuePresentationDao = new ValuePresentationDao(valuePresentationDaoConfig, this);
        workerDao = new WorkerDao(workerDaoConfig, this);

        // Registration maps each entity class to its DAO so the base session's generic calls that
        // take an entity or entity class find the right DAO; an entity class left out here has no
        // DAO in those calls, even though its getter below still works.
        registerDao(CodedComment.class, codedCommentDao);
        registerDao(CodedCommentGroup.class, codedCommentGroupDao);
        registerDao(CodedCommentListValue.class, codedCommentListValueDao);
        registerDao(CommentAllocation.class, commentAllocationDao);
        registerDao(CropType.class, cropTypeDao);
        registerDao(CropVariety.class, cropVarietyDao);
        registerDao(CulturalPractice.class, culturalPracticeDao);
        registerDao(Customer.class, customerDao);
        registerDao(DataLogValue.class, dataLogValueDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceElement.class, deviceElementDao);
        registerDao(DeviceObjectReference.class, deviceObjectReferenceDao);
        registerDao(Farm.class, farmDao);
        registerDao(FieldFile.class, fieldFileDao);
        registerDao(OperTechPractice.class, operTechPracticeDao);
        registerDao(OperationTechnique.class, operationTechniqueDao);
        registerDao(PartField.class, partFieldDao);
        registerDao(Position.class, positionDao);
        registerDao(ProcessDataVariable.class, processDataVariableDao);
        registerDao(Product.class, productDao);
        registerDao(ProductGroup.class, productGroupDao);
        registerDao(Task.class, taskDao);
        registerDao(Time.class, timeDao);
        registerDao(TreatmentZone.class, treatmentZoneDao);
        registerDao(ValuePresentation.class, valuePresentationDao);
        registerDao(Worker.class, workerDao);
    }
    
    /**
     * Empties the identity scope of every config, so later loads build objects from the database
     * again instead of returning cached ones; entity objects already handed out keep their state
     * but are no longer the ones returned for their ids.
     */
    public void clear() {
        codedCommentDaoConfig.clearIdentityScope();
        codedCommentGroupDaoConfig.clearIdentityScope();
        codedCommentListValueDaoConfig.clearIdentityScope();
        commentAllocationDaoConfig.clearIdentityScope();
        cropTypeDaoConfig.clearIdentityScope();
        cropVarietyDaoConfig.clearIdentityScope();
        culturalPracticeDaoConfig.clearIdentityScope();
        customerDaoConfig.clearIdentityScope();
        dataLogValueDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        deviceElementDaoConfig.clearIdentityScope();
        deviceObjectReferenceDaoConfig.clearIdentityScope();
        farmDaoConfig.clearIdentityScope();
        fieldFileDaoConfig.clearIdentityScope();
        operTechPracticeDaoConfig.clearIdentityScope();
        operationTechniqueDaoConfig.clearIdentityScope();
        partFieldDaoConfig.clearIdentityScope();
        positionDaoConfig.clearIdentityScope();
        processDataVariableDaoConfig.clearIdentityScope();
        productDaoConfig.clearIdentityScope();
        productGroupDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        timeDaoConfig.clearIdentityScope();
        treatmentZoneDaoConfig.clearIdentityScope();
        valuePresentationDaoConfig.clearIdentityScope();
        workerDaoConfig.clearIdentityScope();
    }

    /**
     * Getters only return the DAOs built in the constructor; none of them creates or loads
     * anything when called.
     */
    public CodedCommentDao getCodedCommentDao() {
        return codedCommentDao;
    }

    public CodedCommentGroupDao getCodedCommentGroupDao() {
        return codedCommentGroupDao;
    }

    public CodedCommentListValueDao getCodedCommentListValueDao() {
        return codedCommentListValueDao;
    }

    public CommentAllocationDao getCommentAllocationDao() {
        return commentAllocationDao;
    }

    public CropTypeDao getCropTypeDao() {
        return cropTypeDao;
    }

    public CropVarietyDao getCropVarietyDao() {
        return cropVarietyDao;
    }

    public CulturalPracticeDao getCulturalPracticeDao() {
        return culturalPracticeDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    /**
     * DataLogValue.__setDaoSession takes its own DAO from here for delete, update and refresh.
     */
    public DataLogValueDao getDataLogValueDao() {
        return dataLogValueDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    /**
     * DataLogValue.getDeviceElement loads its linked device element through this DAO.
     */
    public DeviceElementDao getDeviceElementDao() {
        return deviceElementDao;
    }

    public DeviceObjectReferenceDao getDeviceObjectReferenceDao() {
        return deviceObjectReferenceDao;
    }

    public FarmDao getFarmDao() {
        return farmDao;
    }

    /**
     * DataLogValue.getFieldFile loads the field file for its fieldFileId through this DAO.
     */
    public FieldFileDao getFieldFileDao() {
        return fieldFileDao;
    }

    public OperTechPracticeDao getOperTechPracticeDao() {
        return operTechPracticeDao;
    }

    public OperationTechniqueDao getOperationTechniqueDao() {
        return operationTechniqueDao;
    }

    public PartFieldDao getPartFieldDao() {
        return partFieldDao;
    }

    public PositionDao getPositionDao() {
        return positionDao;
    }

    public ProcessDataVariableDao getProcessDataVariableDao() {
        return processDataVariableDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductGroupDao getProductGroupDao() {
        return productGroupDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    /**
     * DataLogValue.getTime loads its linked time record through this DAO.
     */
    public TimeDao getTimeDao() {
        return timeDao;
    }

    public TreatmentZoneDao getTreatmentZoneDao() {
        return treatmentZoneDao;
    }

    public ValuePresentationDao getValuePresentationDao() {
        return valuePresentationDao;
    }

    public WorkerDao getWorkerDao() {
        return workerDao;
    }

}
