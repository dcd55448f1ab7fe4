/*
 * Holds one row of the FARM table: address fields, a required link to a field file and an optional
 * link to a customer. Both links are loaded lazily through the attached DaoSession. Each lazy
 * getter keeps the key it last resolved and goes back to the DAO only when the stored id no longer
 * matches that key. The object relations work only after a DAO has attached a session through
 * __setDaoSession. writeXml exports the farm as a single FRM element and, when a customer is
 * linked, refers to it by the customer's xmlId.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END

/**
 * Entity mapped to table "FARM".
 */
public class Farm extends Entity<Farm> implements ExportableEntity, Comparable<Farm> {

    /**
     * Null until the row is inserted. FarmDao.updateKeyAfterInsert then fills it from the SQLite
     * row id.
     */
    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    private String name;
    private String street;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    /**
     * Nullable, because a farm may have no customer. setCustomer(null) clears it.
     */
    private Long customerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FarmDao myDao;

    /**
     * The cached FieldFile, paired with the key it was loaded for.
     */
    private FieldFile fieldFile;
    private transient Long fieldFile__resolvedKey;

    /**
     * The cached Customer, paired with the key it was loaded for.
     */
    private Customer customer;
    private transient Long customer__resolvedKey;

    public Farm() {
    }

    public Farm(Long id) {
        this.id = id;
    }

    /**
     * Used by FarmDao.readEntity. The argument order matches the column order of the FARM table.
     */
    public Farm(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, String name, String street, String postalCode, String city, String state, String country, Long customerId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.customerId = customerId;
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

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        long __key = this.fieldFileId;
        // The DAO is asked again whenever the cached key differs from fieldFileId. For example, if
        // field file 7 is cached and setFieldFileId(9) is called, the next call loads 9. A
        // detached entity throws only when it has to load.
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The load runs outside the lock. Only the pair of cache fields is swapped together
            // under synchronization.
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
            // FIELD_FILE_ID is NOT NULL, so null is refused. The given FieldFile must already have
            // an id, because it is unboxed into the primitive field.
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            fieldFileId = fieldFile.getId();
            // The key is recorded with the object, so the next getFieldFile returns it without a
            // load.
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Customer getCustomer() {
        Long __key = this.customerId;
        // When customerId is null, the resolved key stays null. Every call then goes back to the
        // DAO and needs an attached session.
        if (customer__resolvedKey == null || !customer__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomerDao targetDao = daoSession.getCustomerDao();
            Customer customerNew = targetDao.load(__key);
            synchronized (this) {
                customer = customerNew;
            	customer__resolvedKey = __key;
            }
        }
        return customer;
    }

    public void setCustomer(Customer customer) {
        // Null is accepted and clears customerId, which unlinks the customer.
        synchronized (this) {
            this.customer = customer;
            customerId = customer == null ? null : customer.getId();
            customer__resolvedKey = customerId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The entity must have been loaded or inserted through a DAO that attached a session.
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
        // Passing null detaches the entity, and afterwards delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getFarmDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public String toString() {
        // Falls back to the default Object text when the farm has no name.
        return name != null ? name : super.toString();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "FRM");
        // Attribute A is always written. The other attributes appear only when their field is not
        // null.
        serializer.attribute("", "A", xmlId);
        if (name != null) {
            serializer.attribute("", "B", name);
        }
        if (street != null) {
            serializer.attribute("", "C", street);
        }
        if (postalCode != null) {
            serializer.attribute("", "E", postalCode);
        }
        if (city != null) {
            serializer.attribute("", "F", city);
        }
        if (state != null) {
            serializer.attribute("", "G", state);
        }
        if (country != null) {
            serializer.attribute("", "H", country);
        }
        // The customer is referenced by its xmlId. This resolves the relation, so a detached farm
        // whose customer is not yet cached throws DaoException.
        if (getCustomer() != null) {
            serializer.attribute("", "I", getCustomer().getXmlId());
        }
        serializer.endTag("", "FRM");
    }
    // KEEP METHODS END

}
