package de.ralveto.android.ackerblick.dao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;
// KEEP INCLUDES END

/**
 * Entity mapped to table "TREATMENT_ZONE".
 */
public class TreatmentZone extends Entity<TreatmentZone> implements Comparable<TreatmentZone> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /** Not-null value. */
    private byte code;
    private String name;
    private Byte color;
    /** Not-null value. */
    private long taskId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TreatmentZoneDao myDao;

    private FieldFile fieldFile;
    private transient Long fieldFile__resolvedKey;

    private Task task;
    private transient Long task__resolvedKey;

    private List<ProcessDataVariable> processDataVariables;

    public TreatmentZone() {
    }

    public TreatmentZone(Long id) {
        this.id = id;
    }

    public TreatmentZone(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, byte code, String name, Byte color, long taskId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.code = code;
        this.name = name;
        this.color = color;
        this.taskId = taskId;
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
    public byte getCode() {
        return code;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setCode(byte code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getColor() {
        return color;
    }

    public void setColor(Byte color) {
        this.color = color;
    }

    /** Not-null value. */
    public long getTaskId() {
        return taskId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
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
    public Task getTask() {
        long __key = this.taskId;
        if (task__resolvedKey == null || !task__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDao targetDao = daoSession.getTaskDao();
            Task taskNew = targetDao.load(__key);
            synchronized (this) {
                task = taskNew;
            	task__resolvedKey = __key;
            }
        }
        return task;
    }

    public void setTask(Task task) {
        if (task == null) {
            throw new DaoException("To-one property 'taskId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.task = task;
            taskId = task.getId();
            task__resolvedKey = taskId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProcessDataVariable> getProcessDataVariables() {
        if (processDataVariables == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProcessDataVariableDao targetDao = daoSession.getProcessDataVariableDao();
            List<ProcessDataVariable> processDataVariablesNew = targetDao._queryTreatmentZone_ProcessDataVariables(id);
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
        myDao = daoSession != null ? daoSession.getTreatmentZoneDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /** Writes the TZN element that ImportReader reads back. */
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "TZN");
        serializer.attribute("", "A", Byte.toString(code));
        if (name != null) {
            serializer.attribute("", "B", name);
        }
        if (color != null) {
            serializer.attribute("", "C", Byte.toString(color));
        }
        // only the top-level variables; each writes its children nested in itself
        for (ProcessDataVariable processDataVariable : getProcessDataVariables()) {
            processDataVariable.writeXml(serializer);
        }
        serializer.endTag("", "TZN");
    }
    // KEEP METHODS END

}
