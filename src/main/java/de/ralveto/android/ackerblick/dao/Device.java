/*
 * Holds one device record with its field-file reference and edit metadata, and resolves related
 * rows lazily through a DaoSession. __setDaoSession must run before the relation getters and
 * before delete, update or refresh, which otherwise throw DaoException. The to-one field file is
 * cached together with the key it was loaded for. The process data variable and task lists are
 * loaded once and kept until their reset methods clear them. writeXml emits a single element
 * carrying some of the fields as attributes.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

public class Device extends Entity<Device> implements ExportableEntity, Comparable<Device> {

    private Long id;

    private String xmlId;
    private String editUser;
    private Date editTime;
    private boolean changed;

    /**
     * This is the reference to the field file, and as a primitive it can never be null; it is 0
     * until set.
     */
    private long fieldFileId;

    private String name;
    private String softwareVersion;
    private String workingSetMasterName;
    private String serialNumber;
    private String structureLabel;
    private String localizationLabel;

    /**
     * The cached to-one target, valid only while fieldFile__resolvedKey equals fieldFileId.
     */
    private FieldFile fieldFile;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeviceDao myDao;

    /**
     * The key the cached fieldFile was loaded for, null until the first resolution.
     */
    private transient Long fieldFile__resolvedKey;

    /**
     * Sets every persistent field, while the relation caches and the session stay empty until the
     * device is attached and its relations are accessed.
     */
    public Device(Long id, String xmlId, String editUser, Date editTime, boolean changed, long fieldFileId, String name, String softwareVersion, String workingSetMasterName,
                  String serialNumber, String structureLabel, String localizationLabel) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
        this.softwareVersion = softwareVersion;
        this.workingSetMasterName = workingSetMasterName;
        this.serialNumber = serialNumber;
        this.structureLabel = structureLabel;
        this.localizationLabel = localizationLabel;
    }

    public Device() {
    }

    public Device(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getXmlId() {
        return this.xmlId;
    }

    public void setXmlId(String xmlId) {
        this.xmlId = xmlId;
    }

    public String getEditUser() {
        return this.editUser;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public Date getEditTime() {
        return this.editTime;
    }

    public void setEditTime(Date editTime) {
        this.editTime = editTime;
    }

    public boolean getChanged() {
        return this.changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getFieldFileId() {
        return this.fieldFileId;
    }

    public void setFieldFileId(long fieldFileId) {
        this.fieldFileId = fieldFileId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getWorkingSetMasterName() {
        return this.workingSetMasterName;
    }

    public void setWorkingSetMasterName(String workingSetMasterName) {
        this.workingSetMasterName = workingSetMasterName;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStructureLabel() {
        return this.structureLabel;
    }

    public void setStructureLabel(String structureLabel) {
        this.structureLabel = structureLabel;
    }

    public String getLocalizationLabel() {
        return this.localizationLabel;
    }

    public void setLocalizationLabel(String localizationLabel) {
        this.localizationLabel = localizationLabel;
    }

    /** To-one relationship, resolved on first access. */
    public FieldFile getFieldFile() {
        long __key = this.fieldFileId;
        // Reloads whenever fieldFileId has changed since the last load: with a resolved key of 5
        // and fieldFileId set to 7, the next call loads field file 7.
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The load runs outside the lock, and only the cache update is synchronized, so the
            // object and its key change together.
            FieldFile fieldFileNew = targetDao.load(__key);
            synchronized (this) {
                fieldFile = fieldFileNew;
                fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    public void setFieldFile(FieldFile fieldFile) {
        // Null is refused because fieldFileId is a primitive and cannot record a missing
        // reference.
        if (fieldFile == null) {
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            // The id is copied so fieldFileId and the cache agree, and the next getFieldFile
            // returns this object without a query.
            fieldFileId = fieldFile.getId();
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProcessDataVariable> getProcessDataVariables() {
        // The query runs with this entity's id. The second null check inside the lock keeps
        // whichever list was stored first, so concurrent first calls return that same list.
        if (processDataVariables == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProcessDataVariableDao targetDao = daoSession.getProcessDataVariableDao();
            List<ProcessDataVariable> processDataVariablesNew = targetDao._queryDevice_ProcessDataVariables(id);
            synchronized (this) {
                if (processDataVariables == null) {
                    processDataVariables = processDataVariablesNew;
                }
            }
        }
        return processDataVariables;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProcessDataVariables() {
        // The next getProcessDataVariables call queries again, and lists already handed out are
        // unaffected.
        processDataVariables = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Task> getTasks() {
        // Uses the same load-once pattern as getProcessDataVariables, querying tasks by this
        // entity's id.
        if (tasks == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDao targetDao = daoSession.getTaskDao();
            List<Task> tasksNew = targetDao._queryDevice_Tasks(id);
            synchronized (this) {
                if (tasks == null) {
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

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a Device that was built with a constructor and
        // never attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String toString() {
        // Falls back to the inherited toString when no name is set.
        return name != null ? name : super.toString();
    }

    /**
     * Null means the list is not loaded yet or was reset, and the to-many getter fills it.
     */
    private List<ProcessDataVariable> processDataVariables;

    private List<Task> tasks;

    @Override
    public void writeXml(XmlSerializer s) throws IOException {
        // Writes five fields, in this order, as attributes of one element with an empty namespace,
        // and writes no child elements.
        s.startTag("", "DVC");

        s.attribute("", "A", xmlId);
        s.attribute("", "B", name);
        s.attribute("", "D", workingSetMasterName);
        s.attribute("", "F", structureLabel);
        s.attribute("", "G", localizationLabel);

        s.endTag("", "DVC");
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches both the session and myDao.
        myDao = daoSession != null ? daoSession.getDeviceDao() : null;
    }
}
