/*
 * Holds one logged process data value as a database entity: a DDI string and value, a required
 * link to a field file, optional links to a device element and a time record, and optional PGN
 * position data. Each of the three relation getters loads its linked row through the attached
 * DaoSession. It caches the result with the id it was loaded for and reloads when the id field has
 * since changed. __setDaoSession must be called before delete, update, refresh or any relation
 * getter that has nothing cached for the current id, or these throw DaoException. writeXml writes
 * the values as a DLV element, reading the device element through its relation getter.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

public class DataLogValue extends Entity<DataLogValue> implements ExportableEntity, Comparable<DataLogValue> {

    private Long id;

    private String xmlId;
    private String editUser;
    private Date editTime;
    private boolean changed;

    /**
     * Primitive, so the link to a field file can never be empty; setFieldFile rejects null for
     * that reason, and an entity made with the no-argument constructor points at id 0 until this
     * is set.
     */
    private long fieldFileId;

    /**
     * Cached field file, valid only while fieldFile__resolvedKey equals fieldFileId.
     */
    private FieldFile fieldFile;

    private String processDataDDI;

    /**
     * Written by writeXml as attribute B in decimal, e.g. 1500 becomes "1500".
     */
    private long processDataValue;

    private Long deviceElementId;
    private DeviceElement deviceElement;

    /**
     * Optional PGN data; each of these three fields is written by writeXml only when not null.
     */
    private Long dataLogPgn;

    private Byte dataLogPgnStartBit;

    private Byte dataLogPgnStopBit;

    private Long timeId;
    private Time time;

    public DataLogValue() {
    }

    public DataLogValue(Long id) {
        this.id = id;
    }

    /**
     * Full-row constructor: it sets only the foreign key ids and leaves every cached related
     * object and resolved key null, so the first call to a relation getter loads from the session.
     */
    public DataLogValue(Long id, String xmlId, String editUser, Date editTime, boolean changed, long fieldFileId,
            String processDataDDI, long processDataValue, Long deviceElementId, Long dataLogPgn,
            Byte dataLogPgnStartBit, Byte dataLogPgnStopBit, Long timeId) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.processDataDDI = processDataDDI;
        this.processDataValue = processDataValue;
        this.deviceElementId = deviceElementId;
        this.dataLogPgn = dataLogPgn;
        this.dataLogPgnStartBit = dataLogPgnStartBit;
        this.dataLogPgnStopBit = dataLogPgnStopBit;
        this.timeId = timeId;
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
    public Date getEditTime() {
        return editTime;
    }

    @Override
    public void setEditTime(Date editTime) {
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

    public long getFieldFileId() {
        return fieldFileId;
    }

    public void setFieldFileId(long fieldFileId) {
        this.fieldFileId = fieldFileId;
    }

    public String getProcessDataDDI() {
        return processDataDDI;
    }

    public void setProcessDataDDI(String processDataDDI) {
        this.processDataDDI = processDataDDI;
    }

    public long getProcessDataValue() {
        return processDataValue;
    }

    public void setProcessDataValue(long processDataValue) {
        this.processDataValue = processDataValue;
    }

    public Long getDeviceElementId() {
        return deviceElementId;
    }

    public void setDeviceElementId(Long deviceElementId) {
        this.deviceElementId = deviceElementId;
    }

    public Long getDataLogPgn() {
        return dataLogPgn;
    }

    public void setDataLogPgn(Long dataLogPgn) {
        this.dataLogPgn = dataLogPgn;
    }

    public Byte getDataLogPgnStartBit() {
        return dataLogPgnStartBit;
    }

    public void setDataLogPgnStartBit(Byte dataLogPgnStartBit) {
        this.dataLogPgnStartBit = dataLogPgnStartBit;
    }

    public Byte getDataLogPgnStopBit() {
        return dataLogPgnStopBit;
    }

    public void setDataLogPgnStopBit(Byte dataLogPgnStopBit) {
        this.dataLogPgnStopBit = dataLogPgnStopBit;
    }

    public Long getTimeId() {
        return timeId;
    }

    public void setTimeId(Long timeId) {
        this.timeId = timeId;
    }


    /**
     * Id the cached fieldFile was loaded or set for; null means nothing is cached yet.
     */
    private transient Long fieldFile__resolvedKey;

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        // Trace: with fieldFileId 5 and resolved key 5 the cached object is returned without
        // touching the session; after setFieldFileId(6) the keys differ and the field file is
        // loaded again.
        long __key = this.fieldFileId;
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The load runs outside the lock, and only storing the result together with its key is
            // synchronized, so another thread never sees the object paired with a different key.
            FieldFile fieldFileNew = targetDao.load(__key);
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Override
    public void setFieldFile(FieldFile fieldFile) {
        // fieldFileId is a primitive long, so there is no null id that could stand for a missing
        // field file.
        if (fieldFile == null) {
            throw new DaoException(
                    "To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            // Setting the object also sets the id and the resolved key, so the next getFieldFile
            // returns this object without loading, even on an entity with no session.
            fieldFileId = fieldFile.getId();
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    private transient Long deviceElement__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public DeviceElement getDeviceElement() {
        // Unlike the field file link this id may be null; a null id leaves the resolved key null,
        // so the check below never matches and every call goes back to the session, throwing when
        // the entity is detached.
        Long __key = this.deviceElementId;
        if (deviceElement__resolvedKey == null || !deviceElement__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceElementDao targetDao = daoSession.getDeviceElementDao();
            DeviceElement deviceElementNew = targetDao.load(__key);
            synchronized (this) {
                deviceElement = deviceElementNew;
            	deviceElement__resolvedKey = __key;
            }
        }
        return deviceElement;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDeviceElement(DeviceElement deviceElement) {
        synchronized (this) {
            this.deviceElement = deviceElement;
            // A null device element also clears the id, making the link empty.
            deviceElementId = deviceElement == null ? null : deviceElement.getId();
            deviceElement__resolvedKey = deviceElementId;
        }
    }

    private transient Long time__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Time getTime() {
        // Same caching as getDeviceElement: a null timeId is never cached, so each call needs an
        // attached session.
        Long __key = this.timeId;
        if (time__resolvedKey == null || !time__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TimeDao targetDao = daoSession.getTimeDao();
            Time timeNew = targetDao.load(__key);
            synchronized (this) {
                time = timeNew;
            	time__resolvedKey = __key;
            }
        }
        return time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setTime(Time time) {
        synchronized (this) {
            this.time = time;
            timeId = time == null ? null : time.getId();
            time__resolvedKey = timeId;
        }
    }

    /** Used for active entity operations. */
    private transient DataLogValueDao myDao;

    /**
     * Set only by __setDaoSession; the relation getters need it to reach the other DAOs.
     */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null, so delete, update, refresh
        // and uncached relation lookups throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDataLogValueDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets the two together, so they are
        // null together.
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
    public void writeXml(XmlSerializer serializer) throws IOException {
        // Element and attribute names are short codes written as they stand; A and B are written
        // for every value, the rest only when their null checks below pass.
        serializer.startTag("", "DLV");
        serializer.attribute("", "A", processDataDDI);
        serializer.attribute("", "B", Long.toString(processDataValue));
        // Resolving the device element needs an attached DaoSession unless it is already cached
        // for the current id. On a detached entity the export throws DaoException. C is left out
        // when there is no device element.
        if (getDeviceElement() != null)
            serializer.attribute("", "C", getDeviceElement().getXmlId());
        // Unboxed and written in decimal, e.g. 1000 becomes "1000".
        if (dataLogPgn != null)
            serializer.attribute("", "D", Long.toString(dataLogPgn));
        // Byte is signed, so Byte.toString writes a value from -128 to 127; a start bit of 7
        // becomes "7".
        if (dataLogPgnStartBit != null)
            serializer.attribute("", "E", Byte.toString(dataLogPgnStartBit));
        if (dataLogPgnStopBit != null)
            serializer.attribute("", "F", Byte.toString(dataLogPgnStopBit));
        serializer.endTag("", "DLV");
    }
}
