/*
 * Holds one OPER_TECH_PRACTICE row, which links a required field file to an optional cultural
 * practice and an optional operation technique by their ids. The getters for the three related
 * objects load them lazily through the DaoSession handed over by __setDaoSession. Each getter
 * caches the loaded object together with the key it was loaded for, and reloads when the id field
 * no longer matches that key. Relation loading, delete, update and refresh all throw DaoException
 * until a session is attached. writeXml exports the link as one OTP element.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Entity mapped to table "OPER_TECH_PRACTICE".
 */
public class OperTechPractice extends Entity<OperTechPractice> implements ExportableEntity, Comparable<OperTechPractice> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /**
     * Nullable foreign key; null means no cultural practice is linked. The same holds for
     * operationTechniqueId below.
     */
    private Long culturalPracticeId;
    private Long operationTechniqueId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OperTechPracticeDao myDao;

    private FieldFile fieldFile;
    /**
     * Id that the cached fieldFile was loaded for, or null if nothing has been loaded yet;
     * getFieldFile compares it with fieldFileId to detect a changed id.
     */
    private transient Long fieldFile__resolvedKey;

    private CulturalPractice culturalPractice;
    private transient Long culturalPractice__resolvedKey;

    private OperationTechnique operationTechnique;
    private transient Long operationTechnique__resolvedKey;


    public OperTechPractice() {
    }

    public OperTechPractice(Long id) {
        this.id = id;
    }

    /**
     * Used by the DAO when reading a row; the related objects are left unset and are loaded on
     * first access.
     */
    public OperTechPractice(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, Long culturalPracticeId, Long operationTechniqueId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.culturalPracticeId = culturalPracticeId;
        this.operationTechniqueId = operationTechniqueId;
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

    public Long getCulturalPracticeId() {
        return culturalPracticeId;
    }

    public void setCulturalPracticeId(Long culturalPracticeId) {
        this.culturalPracticeId = culturalPracticeId;
    }

    public Long getOperationTechniqueId() {
        return operationTechniqueId;
    }

    public void setOperationTechniqueId(Long operationTechniqueId) {
        this.operationTechniqueId = operationTechniqueId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        // The id is read into a local once, so the comparison, the load and the stored key all use
        // the same value.
        long __key = this.fieldFileId;
        // Loads when nothing has been resolved yet or the id has changed since the last load. For
        // example, if resolvedKey is 5 and fieldFileId has since been set to 7, row 7 is loaded.
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // Whatever load returns, including null, is cached with its key, so the next call with
            // the same id issues no query.
            FieldFile fieldFileNew = targetDao.load(__key);
            // Only the pair of assignments is locked, so the object and its key always change
            // together; the database load runs outside the lock.
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    @Override
    public void setFieldFile(FieldFile fieldFile) {
        // Null is refused because FIELD_FILE_ID is a NOT NULL column and fieldFileId is a
        // primitive long.
        if (fieldFile == null) {
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        // Sets the object, the id and the resolved key together, so the next getFieldFile returns
        // this object without a query.
        synchronized (this) {
            this.fieldFile = fieldFile;
            fieldFileId = fieldFile.getId();
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CulturalPractice getCulturalPractice() {
        // When the id is null the stored resolved key also stays null, so every call repeats the
        // lookup and needs an attached session.
        Long __key = this.culturalPracticeId;
        if (culturalPractice__resolvedKey == null || !culturalPractice__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CulturalPracticeDao targetDao = daoSession.getCulturalPracticeDao();
            CulturalPractice culturalPracticeNew = targetDao.load(__key);
            synchronized (this) {
                culturalPractice = culturalPracticeNew;
            	culturalPractice__resolvedKey = __key;
            }
        }
        return culturalPractice;
    }

    public void setCulturalPractice(CulturalPractice culturalPractice) {
        synchronized (this) {
            this.culturalPractice = culturalPractice;
            // Passing null clears the id and the resolved key as well, which unlinks the practice.
            culturalPracticeId = culturalPractice == null ? null : culturalPractice.getId();
            culturalPractice__resolvedKey = culturalPracticeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OperationTechnique getOperationTechnique() {
        Long __key = this.operationTechniqueId;
        if (operationTechnique__resolvedKey == null || !operationTechnique__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OperationTechniqueDao targetDao = daoSession.getOperationTechniqueDao();
            OperationTechnique operationTechniqueNew = targetDao.load(__key);
            synchronized (this) {
                operationTechnique = operationTechniqueNew;
            	operationTechnique__resolvedKey = __key;
            }
        }
        return operationTechnique;
    }

    public void setOperationTechnique(OperationTechnique operationTechnique) {
        synchronized (this) {
            this.operationTechnique = operationTechnique;
            operationTechniqueId = operationTechnique == null ? null : operationTechnique.getId();
            operationTechnique__resolvedKey = operationTechniqueId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with new stays detached
        // until the DAO attaches it.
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

    @Override
    public String toString() {
       // Goes through the lazy getters, so on a detached entity this throws DaoException instead
       // of printing; a missing relation prints as "null".
       return getOperationTechnique() + ": " + getCulturalPractice();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        // Writes one OTP element. A holds the cultural practice's xmlId, and B holds the operation
        // technique's, each left out when there is none.
        serializer.startTag("", "OTP");
        // The getter is called twice, but the second call is served from the cache.
        if(getCulturalPractice() != null)
            serializer.attribute("", "A", getCulturalPractice().getXmlId());
        if(getOperationTechnique() != null)
            serializer.attribute("","B", getOperationTechnique().getXmlId());
        serializer.endTag("", "OTP");
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and both the session and the DAO become null.
        myDao = daoSession != null ? daoSession.getOperTechPracticeDao() : null;
    }

}
