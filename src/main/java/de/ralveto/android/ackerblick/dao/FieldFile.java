package de.ralveto.android.ackerblick.dao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END

/**
 * Entity mapped to table "FIELD_FILE".
 */
public class FieldFile {

    private Long id;
    private String name;
    private String harvestYear;
    private String fileName;
    /** Not-null value. */
    private long fileSize;
    private java.util.Date importDate;
    private java.util.Date fileDate;
    private String status;
    private java.util.Date uploadDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FieldFileDao myDao;

    private List<CodedComment> codedComments;
    private List<CodedCommentGroup> codedCommentGroups;
    private List<CropType> cropTypes;
    private List<CropVariety> cropVarietys;
    private List<CulturalPractice> culturalPractices;
    private List<Customer> customers;
    private List<DataLogValue> dataLogValues;
    private List<Device> devices;
    private List<DeviceElement> deviceElements;
    private List<DeviceObjectReference> deviceObjectReferences;
    private List<Farm> farms;
    private List<OperTechPractice> operTechPractices;
    private List<OperationTechnique> operationTechniques;
    private List<PartField> partFields;
    private List<Position> positions;
    private List<ProcessDataVariable> processDataVariables;
    private List<Product> products;
    private List<ProductGroup> productGroups;
    private List<Task> tasks;
    private List<Time> times;
    private List<TreatmentZone> treatmentZones;
    private List<ValuePresentation> valuePresentations;
    private List<Worker> workers;

    public FieldFile() {
    }

    public FieldFile(Long id) {
        this.id = id;
    }

    public FieldFile(Long id, String name, String harvestYear, String fileName, long fileSize, java.util.Date importDate, java.util.Date fileDate, String status, java.util.Date uploadDate) {
        this.id = id;
        this.name = name;
        this.harvestYear = harvestYear;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.importDate = importDate;
        this.fileDate = fileDate;
        this.status = status;
        this.uploadDate = uploadDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHarvestYear() {
        return harvestYear;
    }

    public void setHarvestYear(String harvestYear) {
        this.harvestYear = harvestYear;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Not-null value. */
    public long getFileSize() {
        return fileSize;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public java.util.Date getImportDate() {
        return importDate;
    }

    public void setImportDate(java.util.Date importDate) {
        this.importDate = importDate;
    }

    public java.util.Date getFileDate() {
        return fileDate;
    }

    public void setFileDate(java.util.Date fileDate) {
        this.fileDate = fileDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public java.util.Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(java.util.Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CodedComment> getCodedComments() {
        if (codedComments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CodedCommentDao targetDao = daoSession.getCodedCommentDao();
            List<CodedComment> codedCommentsNew = targetDao._queryFieldFile_CodedComments(id);
            synchronized (this) {
                if(codedComments == null) {
                    codedComments = codedCommentsNew;
                }
            }
        }
        return codedComments;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCodedComments() {
        codedComments = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CodedCommentGroup> getCodedCommentGroups() {
        if (codedCommentGroups == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CodedCommentGroupDao targetDao = daoSession.getCodedCommentGroupDao();
            List<CodedCommentGroup> codedCommentGroupsNew = targetDao._queryFieldFile_CodedCommentGroups(id);
            synchronized (this) {
                if(codedCommentGroups == null) {
                    codedCommentGroups = codedCommentGroupsNew;
                }
            }
        }
        return codedCommentGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCodedCommentGroups() {
        codedCommentGroups = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CropType> getCropTypes() {
        if (cropTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CropTypeDao targetDao = daoSession.getCropTypeDao();
            List<CropType> cropTypesNew = targetDao._queryFieldFile_CropTypes(id);
            synchronized (this) {
                if(cropTypes == null) {
                    cropTypes = cropTypesNew;
                }
            }
        }
        return cropTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCropTypes() {
        cropTypes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CropVariety> getCropVarietys() {
        if (cropVarietys == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CropVarietyDao targetDao = daoSession.getCropVarietyDao();
            List<CropVariety> cropVarietysNew = targetDao._queryFieldFile_CropVarietys(id);
            synchronized (this) {
                if(cropVarietys == null) {
                    cropVarietys = cropVarietysNew;
                }
            }
        }
        return cropVarietys;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCropVarietys() {
        cropVarietys = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CulturalPractice> getCulturalPractices() {
        if (culturalPractices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CulturalPracticeDao targetDao = daoSession.getCulturalPracticeDao();
            List<CulturalPractice> culturalPracticesNew = targetDao._queryFieldFile_CulturalPractices(id);
            synchronized (this) {
                if(culturalPractices == null) {
                    culturalPractices = culturalPracticesNew;
                }
            }
        }
        return culturalPractices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCulturalPractices() {
        culturalPractices = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Customer> getCustomers() {
        if (customers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomerDao targetDao = daoSession.getCustomerDao();
            List<Customer> customersNew = targetDao._queryFieldFile_Customers(id);
            synchronized (this) {
                if(customers == null) {
                    customers = customersNew;
                }
            }
        }
        return customers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCustomers() {
        customers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DataLogValue> getDataLogValues() {
        if (dataLogValues == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DataLogValueDao targetDao = daoSession.getDataLogValueDao();
            List<DataLogValue> dataLogValuesNew = targetDao._queryFieldFile_DataLogValues(id);
            synchronized (this) {
                if(dataLogValues == null) {
                    dataLogValues = dataLogValuesNew;
                }
            }
        }
        return dataLogValues;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDataLogValues() {
        dataLogValues = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Device> getDevices() {
        if (devices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceDao targetDao = daoSession.getDeviceDao();
            List<Device> devicesNew = targetDao._queryFieldFile_Devices(id);
            synchronized (this) {
                if(devices == null) {
                    devices = devicesNew;
                }
            }
        }
        return devices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDevices() {
        devices = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DeviceElement> getDeviceElements() {
        if (deviceElements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceElementDao targetDao = daoSession.getDeviceElementDao();
            List<DeviceElement> deviceElementsNew = targetDao._queryFieldFile_DeviceElements(id);
            synchronized (this) {
                if(deviceElements == null) {
                    deviceElements = deviceElementsNew;
                }
            }
        }
        return deviceElements;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDeviceElements() {
        deviceElements = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DeviceObjectReference> getDeviceObjectReferences() {
        if (deviceObjectReferences == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceObjectReferenceDao targetDao = daoSession.getDeviceObjectReferenceDao();
            List<DeviceObjectReference> deviceObjectReferencesNew = targetDao._queryFieldFile_DeviceObjectReferences(id);
            synchronized (this) {
                if(deviceObjectReferences == null) {
                    deviceObjectReferences = deviceObjectReferencesNew;
                }
            }
        }
        return deviceObjectReferences;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDeviceObjectReferences() {
        deviceObjectReferences = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Farm> getFarms() {
        if (farms == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FarmDao targetDao = daoSession.getFarmDao();
            List<Farm> farmsNew = targetDao._queryFieldFile_Farms(id);
            synchronized (this) {
                if(farms == null) {
                    farms = farmsNew;
                }
            }
        }
        return farms;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFarms() {
        farms = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OperTechPractice> getOperTechPractices() {
        if (operTechPractices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OperTechPracticeDao targetDao = daoSession.getOperTechPracticeDao();
            List<OperTechPractice> operTechPracticesNew = targetDao._queryFieldFile_OperTechPractices(id);
            synchronized (this) {
                if(operTechPractices == null) {
                    operTechPractices = operTechPracticesNew;
                }
            }
        }
        return operTechPractices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOperTechPractices() {
        operTechPractices = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OperationTechnique> getOperationTechniques() {
        if (operationTechniques == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OperationTechniqueDao targetDao = daoSession.getOperationTechniqueDao();
            List<OperationTechnique> operationTechniquesNew = targetDao._queryFieldFile_OperationTechniques(id);
            synchronized (this) {
                if(operationTechniques == null) {
                    operationTechniques = operationTechniquesNew;
                }
            }
        }
        return operationTechniques;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOperationTechniques() {
        operationTechniques = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PartField> getPartFields() {
        if (partFields == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PartFieldDao targetDao = daoSession.getPartFieldDao();
            List<PartField> partFieldsNew = targetDao._queryFieldFile_PartFields(id);
            synchronized (this) {
                if(partFields == null) {
                    partFields = partFieldsNew;
                }
            }
        }
        return partFields;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPartFields() {
        partFields = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Position> getPositions() {
        if (positions == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PositionDao targetDao = daoSession.getPositionDao();
            List<Position> positionsNew = targetDao._queryFieldFile_Positions(id);
            synchronized (this) {
                if(positions == null) {
                    positions = positionsNew;
                }
            }
        }
        return positions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPositions() {
        positions = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProcessDataVariable> getProcessDataVariables() {
        if (processDataVariables == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProcessDataVariableDao targetDao = daoSession.getProcessDataVariableDao();
            List<ProcessDataVariable> processDataVariablesNew = targetDao._queryFieldFile_ProcessDataVariables(id);
            synchronized (this) {
                if(processDataVariables == null) {
                    processDataVariables = processDataVariablesNew;
                }
            }
        }
        return processDataVariables;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProcessDataVariables() {
        processDataVariables = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Product> getProducts() {
        if (products == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            List<Product> productsNew = targetDao._queryFieldFile_Products(id);
            synchronized (this) {
                if(products == null) {
                    products = productsNew;
                }
            }
        }
        return products;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProducts() {
        products = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProductGroup> getProductGroups() {
        if (productGroups == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductGroupDao targetDao = daoSession.getProductGroupDao();
            List<ProductGroup> productGroupsNew = targetDao._queryFieldFile_ProductGroups(id);
            synchronized (this) {
                if(productGroups == null) {
                    productGroups = productGroupsNew;
                }
            }
        }
        return productGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProductGroups() {
        productGroups = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Task> getTasks() {
        if (tasks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDao targetDao = daoSession.getTaskDao();
            List<Task> tasksNew = targetDao._queryFieldFile_Tasks(id);
            synchronized (this) {
                if(tasks == null) {
                    tasks = tasksNew;
                }
            }
        }
        return tasks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTasks() {
        tasks = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Time> getTimes() {
        if (times == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TimeDao targetDao = daoSession.getTimeDao();
            List<Time> timesNew = targetDao._queryFieldFile_Times(id);
            synchronized (this) {
                if(times == null) {
                    times = timesNew;
                }
            }
        }
        return times;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTimes() {
        times = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TreatmentZone> getTreatmentZones() {
        if (treatmentZones == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
            List<TreatmentZone> treatmentZonesNew = targetDao._queryFieldFile_TreatmentZones(id);
            synchronized (this) {
                if(treatmentZones == null) {
                    treatmentZones = treatmentZonesNew;
                }
            }
        }
        return treatmentZones;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTreatmentZones() {
        treatmentZones = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ValuePresentation> getValuePresentations() {
        if (valuePresentations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ValuePresentationDao targetDao = daoSession.getValuePresentationDao();
            List<ValuePresentation> valuePresentationsNew = targetDao._queryFieldFile_ValuePresentations(id);
            synchronized (this) {
                if(valuePresentations == null) {
                    valuePresentations = valuePresentationsNew;
                }
            }
        }
        return valuePresentations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetValuePresentations() {
        valuePresentations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Worker> getWorkers() {
        if (workers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkerDao targetDao = daoSession.getWorkerDao();
            List<Worker> workersNew = targetDao._queryFieldFile_Workers(id);
            synchronized (this) {
                if(workers == null) {
                    workers = workersNew;
                }
            }
        }
        return workers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkers() {
        workers = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFieldFileDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /** Product group whose product carries the amount of a task. */
    public static final String AMOUNT_PRODUCT_GROUP = "PGP10001";

    /** A committed field file can no longer be edited. */
    public boolean isEditable() {
        return !"finished".equals(status);
    }

    /** The product of product group PGP10001, or null if the file has none. */
    public Product getAmountProduct() {
        for (Product product : getProducts()) {
            if (product.getProductGroup() != null
                    && AMOUNT_PRODUCT_GROUP.equals(product.getProductGroup().getXmlId())) {
                return product;
            }
        }
        return null;
    }

    /** Coded comment CCT1, which holds a task's comment. */
    public CodedComment getCodedCommentComment() {
        return findCodedComment("CCT1");
    }

    /** Coded comment CCT2, which holds a task's worked area. */
    public CodedComment getCodedCommentArea() {
        return findCodedComment("CCT2");
    }

    /** Coded comment CCT3, which holds a task's pause. */
    public CodedComment getCodedCommentPause() {
        return findCodedComment("CCT3");
    }

    private CodedComment findCodedComment(String xmlId) {
        for (CodedComment codedComment : getCodedComments()) {
            if (xmlId.equals(codedComment.getXmlId())) {
                return codedComment;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
    // KEEP METHODS END

}
