package de.ralveto.android.ackerblick.dao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;
// KEEP INCLUDES END

/**
 * Entity mapped to table "PROCESS_DATA_VARIABLE".
 */
public class ProcessDataVariable extends Entity<ProcessDataVariable> implements Comparable<ProcessDataVariable> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /** Not-null value. */
    private String ddi;
    /** Not-null value. */
    private long value;
    private Long productId;
    private Long deviceId;
    private Long valuePresentationId;
    private Long parentProcessDataVariableId;
    private Long treatmentZoneId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProcessDataVariableDao myDao;

    private FieldFile fieldFile;
    private transient Long fieldFile__resolvedKey;

    private Product product;
    private transient Long product__resolvedKey;

    private Device device;
    private transient Long device__resolvedKey;

    private ValuePresentation valuePresentation;
    private transient Long valuePresentation__resolvedKey;

    private ProcessDataVariable parentProcessDataVariable;
    private transient Long parentProcessDataVariable__resolvedKey;

    private TreatmentZone treatmentZone;
    private transient Long treatmentZone__resolvedKey;

    private List<ProcessDataVariable> processDataVariables;

    public ProcessDataVariable() {
    }

    public ProcessDataVariable(Long id) {
        this.id = id;
    }

    public ProcessDataVariable(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, String ddi, long value, Long productId, Long deviceId, Long valuePresentationId, Long parentProcessDataVariableId, Long treatmentZoneId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.ddi = ddi;
        this.value = value;
        this.productId = productId;
        this.deviceId = deviceId;
        this.valuePresentationId = valuePresentationId;
        this.parentProcessDataVariableId = parentProcessDataVariableId;
        this.treatmentZoneId = treatmentZoneId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getXmlId() {
        return xmlId;
    }

    @Override
    public void setXmlId(String xmlId) {
        this.xmlId = xmlId;
    }

    @Override
    public String getEditUser() {
        return editUser;
    }

    @Override
    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    @Override
    public java.util.Date getEditTime() {
        return editTime;
    }

    @Override
    public void setEditTime(java.util.Date editTime) {
        this.editTime = editTime;
    }

    @Override
    public boolean getChanged() {
        return changed;
    }

    @Override
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Not-null value. */
    public long getFieldFileId() {
        return fieldFileId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFieldFileId(long fieldFileId) {
        this.fieldFileId = fieldFileId;
    }

    /** Not-null value. */
    public String getDdi() {
        return ddi;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDdi(String ddi) {
        this.ddi = ddi;
    }

    /** Not-null value. */
    public long getValue() {
        return value;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setValue(long value) {
        this.value = value;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getValuePresentationId() {
        return valuePresentationId;
    }

    public void setValuePresentationId(Long valuePresentationId) {
        this.valuePresentationId = valuePresentationId;
    }

    public Long getParentProcessDataVariableId() {
        return parentProcessDataVariableId;
    }

    public void setParentProcessDataVariableId(Long parentProcessDataVariableId) {
        this.parentProcessDataVariableId = parentProcessDataVariableId;
    }

    public Long getTreatmentZoneId() {
        return treatmentZoneId;
    }

    public void setTreatmentZoneId(Long treatmentZoneId) {
        this.treatmentZoneId = treatmentZoneId;
    }

    /** To-one relationship, resolved on first access. */
    public FieldFile getFieldFile() {
        long __key = this.fieldFileId;
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            FieldFile fieldFileNew = targetDao.load(__key);
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    public void setFieldFile(FieldFile fieldFile) {
        if (fieldFile == null) {
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            fieldFileId = fieldFile.getId();
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Product getProduct() {
        Long __key = this.productId;
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            Product productNew = targetDao.load(__key);
            synchronized (this) {
                product = productNew;
            	product__resolvedKey = __key;
            }
        }
        return product;
    }

    public void setProduct(Product product) {
        synchronized (this) {
            this.product = product;
            productId = product == null ? null : product.getId();
            product__resolvedKey = productId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Device getDevice() {
        Long __key = this.deviceId;
        if (device__resolvedKey == null || !device__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceDao targetDao = daoSession.getDeviceDao();
            Device deviceNew = targetDao.load(__key);
            synchronized (this) {
                device = deviceNew;
            	device__resolvedKey = __key;
            }
        }
        return device;
    }

    public void setDevice(Device device) {
        synchronized (this) {
            this.device = device;
            deviceId = device == null ? null : device.getId();
            device__resolvedKey = deviceId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ValuePresentation getValuePresentation() {
        Long __key = this.valuePresentationId;
        if (valuePresentation__resolvedKey == null || !valuePresentation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ValuePresentationDao targetDao = daoSession.getValuePresentationDao();
            ValuePresentation valuePresentationNew = targetDao.load(__key);
            synchronized (this) {
                valuePresentation = valuePresentationNew;
            	valuePresentation__resolvedKey = __key;
            }
        }
        return valuePresentation;
    }

    public void setValuePresentation(ValuePresentation valuePresentation) {
        synchronized (this) {
            this.valuePresentation = valuePresentation;
            valuePresentationId = valuePresentation == null ? null : valuePresentation.getId();
            valuePresentation__resolvedKey = valuePresentationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ProcessDataVariable getParentProcessDataVariable() {
        Long __key = this.parentProcessDataVariableId;
        if (parentProcessDataVariable__resolvedKey == null || !parentProcessDataVariable__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProcessDataVariableDao targetDao = daoSession.getProcessDataVariableDao();
            ProcessDataVariable parentProcessDataVariableNew = targetDao.load(__key);
            synchronized (this) {
                parentProcessDataVariable = parentProcessDataVariableNew;
            	parentProcessDataVariable__resolvedKey = __key;
            }
        }
        return parentProcessDataVariable;
    }

    public void setParentProcessDataVariable(ProcessDataVariable parentProcessDataVariable) {
        synchronized (this) {
            this.parentProcessDataVariable = parentProcessDataVariable;
            parentProcessDataVariableId = parentProcessDataVariable == null ? null : parentProcessDataVariable.getId();
            parentProcessDataVariable__resolvedKey = parentProcessDataVariableId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TreatmentZone getTreatmentZone() {
        Long __key = this.treatmentZoneId;
        if (treatmentZone__resolvedKey == null || !treatmentZone__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
            TreatmentZone treatmentZoneNew = targetDao.load(__key);
            synchronized (this) {
                treatmentZone = treatmentZoneNew;
            	treatmentZone__resolvedKey = __key;
            }
        }
        return treatmentZone;
    }

    public void setTreatmentZone(TreatmentZone treatmentZone) {
        synchronized (this) {
            this.treatmentZone = treatmentZone;
            treatmentZoneId = treatmentZone == null ? null : treatmentZone.getId();
            treatmentZone__resolvedKey = treatmentZoneId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProcessDataVariable> getProcessDataVariables() {
        if (processDataVariables == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProcessDataVariableDao targetDao = daoSession.getProcessDataVariableDao();
            List<ProcessDataVariable> processDataVariablesNew = targetDao._queryProcessDataVariable_ProcessDataVariables(id);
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
        myDao = daoSession != null ? daoSession.getProcessDataVariableDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /** The value formatted with the product's value presentation, see {@link #valueAsString(long, boolean, Locale, boolean)}. */
    public String valueAsString(boolean perHectare, Locale locale, boolean withUnit) {
        return valueAsString(value, perHectare, locale, withUnit);
    }

    /**
     * Formats a raw value with the value presentation of this variable's product. With withUnit
     * the number is grouped and followed by the unit designator, and perHectare adds "/ha" to the
     * unit. Without withUnit the plain number is returned, which
     * {@link ValuePresentation#valueFromString(String)} reads back. Without a value presentation
     * the raw value is shown.
     */
    public String valueAsString(long value, boolean perHectare, Locale locale, boolean withUnit) {
        ValuePresentation valuePresentation = getProduct() != null ? getProduct().getValuePresentation() : null;
        String result = valuePresentation != null
                ? valuePresentation.formatValue(value, locale, withUnit) : Long.toString(value);
        if (withUnit && perHectare) {
            result += "/ha";
        }
        return result;
    }

    /** The value as the amount field edits it: plain, in English notation. */
    public String valueAsStringForEdit() {
        return valueAsString(false, Locale.ENGLISH, false);
    }

    /** Writes the PDV element that ImportReader reads back. */
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "PDV");
        serializer.attribute("", "A", ddi);
        serializer.attribute("", "B", Long.toString(value));
        if (getProduct() != null) {
            serializer.attribute("", "C", getProduct().getXmlId());
        }
        // child variables are nested in their parent, as the importer reads them
        for (ProcessDataVariable processDataVariable : getProcessDataVariables()) {
            processDataVariable.writeXml(serializer);
        }
        serializer.endTag("", "PDV");
    }
    // KEEP METHODS END

}
