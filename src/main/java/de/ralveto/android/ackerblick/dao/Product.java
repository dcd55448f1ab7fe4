/*
 * Holds one PRODUCT row and gives access to the rows it refers to: its field file, product group
 * and value presentation, plus the tasks that point back to it. Each to-one getter loads the
 * related row through the session's DAO the first time, or again when the foreign key has changed
 * since that load, and caches the result together with the key it was loaded for. The relation
 * setters change the cached object, the foreign key and the resolved key together. The session
 * arrives through __setDaoSession, which ProductDao.attachEntity calls, so a Product built with
 * new has no session until it passes through the DAO. writeXml writes the product as a PDT element
 * that refers to related rows by their xmlId.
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
 * Entity mapped to table "PRODUCT".
 */
public class Product extends Entity<Product> implements ExportableEntity, Comparable<Product> {

    /**
     * Null until the row is inserted; ProductDao.updateKeyAfterInsert then sets it from the new
     * row id.
     */
    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /**
     * May be null; toString and writeXml both check for that.
     */
    private String name;
    private Long productGroupId;
    private Long valuePresentationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProductDao myDao;

    private FieldFile fieldFile;
    /**
     * The fieldFileId this cached object was loaded for; null means it has not been resolved yet.
     */
    private transient Long fieldFile__resolvedKey;

    private ProductGroup productGroup;
    private transient Long productGroup__resolvedKey;

    private ValuePresentation valuePresentation;
    private transient Long valuePresentation__resolvedKey;

    /**
     * Null means not yet queried; resetTasks sets it back to null so the next getTasks runs the
     * query again.
     */
    private List<Task> tasks;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that ProductDao.readEntity reads from the
     * cursor.
     */
    public Product(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, String name, Long productGroupId, Long valuePresentationId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
        this.productGroupId = productGroupId;
        this.valuePresentationId = valuePresentationId;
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

    public Long getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(Long productGroupId) {
        this.productGroupId = productGroupId;
    }

    public Long getValuePresentationId() {
        return valuePresentationId;
    }

    public void setValuePresentationId(Long valuePresentationId) {
        this.valuePresentationId = valuePresentationId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        // fieldFileId is a primitive, so it is boxed for the equals check. If the resolved key is
        // 5 and setFieldFileId(7) was called since, equals fails and row 7 is loaded.
        long __key = this.fieldFileId;
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The load runs outside the lock; only the pair of assignments is synchronized, so the
            // cached object and its key always change together.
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
        // The FIELD_FILE_ID column is NOT NULL and the field is a primitive, so there is no way to
        // store "no field file".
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
    public ProductGroup getProductGroup() {
        Long __key = this.productGroupId;
        // When productGroupId is null the resolved key also stays null, so each call goes back to
        // the DAO, which gives null for a null key.
        if (productGroup__resolvedKey == null || !productGroup__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductGroupDao targetDao = daoSession.getProductGroupDao();
            ProductGroup productGroupNew = targetDao.load(__key);
            synchronized (this) {
                productGroup = productGroupNew;
            	productGroup__resolvedKey = __key;
            }
        }
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        synchronized (this) {
            this.productGroup = productGroup;
            // Passing null clears the foreign key as well, so the next update stores NULL in
            // PRODUCT_GROUP_ID.
            productGroupId = productGroup == null ? null : productGroup.getId();
            productGroup__resolvedKey = productGroupId;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Task> getTasks() {
        // The task list is queried once with this product's id and then cached until resetTasks;
        // later changes to tasks in the database are not seen before that.
        if (tasks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDao targetDao = daoSession.getTaskDao();
            List<Task> tasksNew = targetDao._queryProduct_Tasks(id);
            synchronized (this) {
                // Checked again under the lock because another thread may have stored a list
                // meanwhile; the first stored list wins, so all callers share one instance.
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Throws when the entity was never attached through the DAO, for example after new
        // Product() without an insert or load.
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
        // Detaching with null also clears myDao, so delete, update and refresh throw afterwards.
        myDao = daoSession != null ? daoSession.getProductDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public String toString() {
        // Falls back to the superclass text when the product has no name.
        return name != null ? name : super.toString();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        // Attribute A always carries xmlId, while B, C and D are written only when present. C and
        // D carry the related rows' xmlIds, not database ids, and reading them loads the
        // relations, so a detached product with a group or value presentation id throws here.
        serializer.startTag("", "PDT");
        serializer.attribute("", "A", xmlId);
        if (name != null) {
            serializer.attribute("", "B", name);
        }
        if (getProductGroup() != null) {
            // The second getProductGroup call is served from the cache because the key has not
            // changed since the check above.
            serializer.attribute("", "C", getProductGroup().getXmlId());
        }
        if (getValuePresentation() != null) {
            serializer.attribute("", "D", getValuePresentation().getXmlId());
        }
        serializer.endTag("", "PDT");
    }
    // KEEP METHODS END

}
