package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END

/**
 * Entity mapped to table "CULTURAL_PRACTICE".
 */
public class CulturalPractice extends Entity<CulturalPractice> implements ExportableEntity, Comparable<CulturalPractice> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CulturalPracticeDao myDao;

    private FieldFile fieldFile;
    private transient Long fieldFile__resolvedKey;

    public CulturalPractice() {
    }

    public CulturalPractice(Long id) {
        this.id = id;
    }

    public CulturalPractice(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, String name) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-one relationship, resolved on first access. */
    @Override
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

    @Override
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
        myDao = daoSession != null ? daoSession.getCulturalPracticeDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public String toString() {
        return name != null ? name : super.toString();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "CPC");
        serializer.attribute("", "A", xmlId);
        if (name != null) {
            serializer.attribute("", "B", name);
        }
        serializer.endTag("", "CPC");
    }
    // KEEP METHODS END

}
