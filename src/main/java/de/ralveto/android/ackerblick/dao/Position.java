/*
 * Holds one stored position record: coordinates, fix status and optional satellite quality values,
 * plus the edit fields id, xmlId, editUser, editTime and changed that it overrides from Entity.
 * PositionDao fills it from cursor rows and then hands it a DaoSession through __setDaoSession.
 * That session lets getFieldFile and getTimes load related rows lazily, and lets delete, update
 * and refresh reach the database. The owning FieldFile is cached together with the key it was
 * loaded for, so a later change of fieldFileId makes the next getFieldFile call load again.
 * writeXml writes the values as a single element for export.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

public class Position extends Entity<Position> implements ExportableEntity , Comparable<Position> {

    private Long id;
    private String xmlId;

    private String editUser;

    private Date editTime;
    private boolean changed;
    /**
     * Tagging note: never edit local Id alone, change whole field file with setFieldFile()
     */
    private long fieldFileId;
    private double positionNorth;
    private double positionEast;

    private Long positionUp;
    private byte positionStatus;

    private Double fdop;

    private Double hdop;

    private Byte numberOfSatellites;

    private Long gpsUtcTime;

    private Short gpsUtcDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PositionDao myDao;

    private FieldFile fieldFile;
    /**
     * Remembers which fieldFileId the cached fieldFile was loaded for; null means nothing has been
     * resolved yet.
     */
    private transient Long fieldFile__resolvedKey;

    /**
     * Null means not loaded yet; getTimes fills it on first access and resetTimes clears it again.
     */
    private List<Time> times;

    public Position() {
    }

    public Position(Long id) {
        this.id = id;
    }

    /**
     * Full constructor used by PositionDao.readEntity; its parameters follow the table's column
     * order, so a new column must be added here in the same position.
     */
    public Position(Long id, String xmlId, String editUser, Date editTime, boolean changed,
            long fieldFileId, double positionNorth, double positionEast, Long positionUp,
            byte positionStatus, Double fdop, Double hdop, Byte numberOfSatellites, Long gpsUtcTime,
            Short gpsUtcDate) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.positionNorth = positionNorth;
        this.positionEast = positionEast;
        this.positionUp = positionUp;
        this.positionStatus = positionStatus;
        this.fdop = fdop;
        this.hdop = hdop;
        this.numberOfSatellites = numberOfSatellites;
        this.gpsUtcTime = gpsUtcTime;
        this.gpsUtcDate = gpsUtcDate;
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

    public double getPositionNorth() {
        return positionNorth;
    }

    public void setPositionNorth(double positionNorth) {
        this.positionNorth = positionNorth;
    }

    public double getPositionEast() {
        return positionEast;
    }

    public void setPositionEast(double positionEast) {
        this.positionEast = positionEast;
    }

    public Long getPositionUp() {
        return positionUp;
    }

    public void setPositionUp(Long positionUp) {
        this.positionUp = positionUp;
    }

    public byte getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(byte positionStatus) {
        this.positionStatus = positionStatus;
    }

    public Double getFdop() {
        return fdop;
    }

    public void setFdop(Double fdop) {
        this.fdop = fdop;
    }

    public Double getHdop() {
        return hdop;
    }

    public void setHdop(Double hdop) {
        this.hdop = hdop;
    }

    public Byte getNumberOfSatellites() {
        return numberOfSatellites;
    }

    public void setNumberOfSatellites(Byte numberOfSatellites) {
        this.numberOfSatellites = numberOfSatellites;
    }

    public Long getGpsUtcTime() {
        return gpsUtcTime;
    }

    public void setGpsUtcTime(Long gpsUtcTime) {
        this.gpsUtcTime = gpsUtcTime;
    }

    public Short getGpsUtcDate() {
        return gpsUtcDate;
    }

    public void setGpsUtcDate(Short gpsUtcDate) {
        this.gpsUtcDate = gpsUtcDate;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public FieldFile getFieldFile() {
        // Reads the key once, so the loaded row and the stored resolved key both come from the
        // same value even if fieldFileId changes meanwhile.
        long __key = this.fieldFileId;
        // Loads only when nothing was resolved before or fieldFileId no longer matches the cached
        // key. For example, after setFieldFileId(7) on an entity cached for key 3, the next call
        // loads row 7.
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The database load runs outside the lock; only the two assignments are synchronized,
            // so the cached object and its key are always replaced together.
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
            // Marks the given object as already resolved for its own id, so a following
            // getFieldFile returns it without a database load.
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Time> getTimes() {
        if (times == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TimeDao targetDao = daoSession.getTimeDao();
            // Queries Time rows by this entity's id, so the entity needs an id before the list is
            // loaded.
            List<Time> timesNew = targetDao._queryPosition_Times(id);
            synchronized (this) {
                // Checked again under the lock so that a list already stored by another thread is
                // kept rather than replaced.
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

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session, which
        // PositionDao.attachEntity does on load and insert; delete, update and refresh all depend
        // on that.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    @Override
    public void writeXml(XmlSerializer s) throws IOException {
        // Required values (positionNorth, positionEast, positionStatus) are always written; each
        // nullable value gets its attribute only when set. For example, positionNorth 52.5 with
        // positionUp null gives A="52.5" and no C attribute.
        s.startTag("", "PTN");
        s.attribute("", "A", Double.toString(positionNorth));
        s.attribute("", "B", Double.toString(positionEast));
        if(null != positionUp) s.attribute("", "C", Long.toString(positionUp));
        s.attribute("", "D", Byte.toString(positionStatus));
        if(null != fdop) s.attribute("", "E", Double.toString(fdop));
        if(null != hdop) s.attribute("", "F", Double.toString(hdop));
        if(null != numberOfSatellites) s.attribute("", "G", Byte.toString(numberOfSatellites));
        if(null != gpsUtcTime) s.attribute("", "H", Long.toString(gpsUtcTime));
        if(null != gpsUtcDate) s.attribute("", "I", Short.toString(gpsUtcDate));

        s.endTag("", "PTN");
    }

    /** called by internal method only */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so delete, update, refresh
        // and the lazy relation loads throw DaoException.
        myDao = daoSession != null ? daoSession.getPositionDao() : null;
    }

}
