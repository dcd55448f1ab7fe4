/*
 * Holds one worker row of the WORKER table with its contact data, and exports it as XML. WorkerDao
 * fills it from a cursor through the full constructor or the setters. WorkerDao then attaches it
 * by calling __setDaoSession, which sets the session used for relation lookups and the DAO used by
 * delete, update and refresh; until then those calls throw DaoException. The field file is loaded
 * by fieldFileId on first access and cached together with the key it was loaded for. The task list
 * is queried once and kept until resetTasks clears it.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END

/**
 * Entity mapped to table "WORKER".
 */
public class Worker extends Entity<Worker> implements ExportableEntity, Comparable<Worker> {

    /**
     * Primary key; null until the row is inserted, when WorkerDao.updateKeyAfterInsert copies the
     * new row id into it.
     */
    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    /**
     * Stored as 0 or 1 in the CHANGED column, which is NOT NULL, so unlike most fields it cannot
     * be absent.
     */
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    private String name;
    private String firstName;
    private String street;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    private String phone;
    private String cellphone;
    private String eMail;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WorkerDao myDao;

    /**
     * Cached target of fieldFileId; only valid while fieldFile__resolvedKey equals fieldFileId.
     */
    private FieldFile fieldFile;
    /**
     * Key that fieldFile was loaded for, or null if nothing has been loaded yet; comparing it with
     * fieldFileId lets getFieldFile notice a changed id and reload.
     */
    private transient Long fieldFile__resolvedKey;

    /**
     * Null until getTasks first queries it, and null again after resetTasks.
     */
    private List<Task> tasks;

    public Worker() {
    }

    public Worker(Long id) {
        this.id = id;
    }

    /**
     * Used by WorkerDao.readEntity; the argument order matches column indexes 0 to 15 of the
     * table.
     */
    public Worker(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, String name, String firstName, String street, String postalCode, String city, String state, String country, String phone, String cellphone, String eMail) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
        this.firstName = firstName;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.phone = phone;
        this.cellphone = cellphone;
        this.eMail = eMail;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        // Reloads whenever the cached key differs from the current id. Example: after a load for
        // file 5 and setFieldFileId(7), the next call loads file 7. If no row exists, load returns
        // null and that null is cached, so calls keep returning null until the id changes.
        long __key = this.fieldFileId;
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            // A detached entity is refused only when a load is actually needed; a cached hit still
            // works without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            FieldFile fieldFileNew = targetDao.load(__key);
            // Field and key are set together under the lock so another thread never sees a file
            // paired with a different key.
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    @Override
    public void setFieldFile(FieldFile fieldFile) {
        // Null is refused because fieldFileId is a primitive that backs a NOT NULL column.
        if (fieldFile == null) {
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            // getId() is unboxed here, so a field file that has no id yet throws
            // NullPointerException.
            fieldFileId = fieldFile.getId();
            // Marks the passed file as already resolved, so getFieldFile returns it without a
            // database load.
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Task> getTasks() {
        // The query runs outside the lock. The second null check inside keeps the list of
        // whichever thread stored first, so all callers share one instance.
        if (tasks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDao targetDao = daoSession.getTaskDao();
            List<Task> tasksNew = targetDao._queryWorker_Tasks(id);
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

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity never attached through
        // WorkerDao.attachEntity ends up here.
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
        // Passing null detaches the entity: later relation loads and active operations then throw.
        myDao = daoSession != null ? daoSession.getWorkerDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public String toString() {
        // Falls back to the inherited text when the worker has no name.
        return name != null ? name : super.toString();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        // Writes one empty WKR element. xmlId is always written as attribute A; every other field
        // is written only when it is non-null, so an absent value produces no attribute rather
        // than an empty one.
        serializer.startTag("", "WKR");
        serializer.attribute("", "A", xmlId);
        if (name != null) {
            serializer.attribute("", "B", name);
        }
        if (firstName != null) {
            serializer.attribute("", "C", firstName);
        }
        if (street != null) {
            serializer.attribute("", "D", street);
        }
        if (postalCode != null) {
            serializer.attribute("", "F", postalCode);
        }
        if (city != null) {
            serializer.attribute("", "G", city);
        }
        if (state != null) {
            serializer.attribute("", "H", state);
        }
        if (country != null) {
            serializer.attribute("", "I", country);
        }
        if (phone != null) {
            serializer.attribute("", "J", phone);
        }
        if (cellphone != null) {
            serializer.attribute("", "K", cellphone);
        }
        if (eMail != null) {
            serializer.attribute("", "M", eMail);
        }
        serializer.endTag("", "WKR");
    }
    // KEEP METHODS END

}
