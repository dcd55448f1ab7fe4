/*
 * Holds one TIME row: audit fields, required links to a field file and a task, an optional link to
 * a position, start and stop dates, an optional duration and a type byte. Each to-one link keeps
 * the raw foreign key, a cached object and the key that object was loaded for. A getter reloads
 * through the DaoSession only when the key differs from the one last resolved, and each setter
 * updates the key, the object and the resolved key together. __setDaoSession must run before the
 * lazy getters or delete, update and refresh are used; otherwise they throw DaoException. writeXml
 * emits the entry as a TIM element with optional attributes.
 */
package de.ralveto.android.ackerblick.dao;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
import de.ralveto.android.isoxml.IsoXmlConstants;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;
// KEEP INCLUDES END

/**
 * Entity mapped to table "TIME".
 */
public class Time extends Entity<Time> implements Comparable<Time> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /** Not-null value. */
    private long taskId;
    /**
     * Boxed and nullable, unlike fieldFileId and taskId, so a time entry may have no position.
     */
    private Long positionId;
    private java.util.Date start;
    private java.util.Date stop;
    /**
     * Nullable; when null, writeXml leaves out attribute C.
     */
    private Long duration;
    /** Not-null value. */
    private byte type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TimeDao myDao;

    private FieldFile fieldFile;
    /**
     * Holds the key the cached fieldFile was loaded for, and null means it was never resolved. It
     * is compared with fieldFileId on each get, so changing only the id forces a reload.
     */
    private transient Long fieldFile__resolvedKey;

    private Task task;
    private transient Long task__resolvedKey;

    private Position position;
    private transient Long position__resolvedKey;

    public Time() {
    }

    public Time(Long id) {
        this.id = id;
    }

    /**
     * Sets every column field at once and leaves the relation caches empty, so the first getter
     * call loads each relation.
     */
    public Time(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, long taskId, Long positionId, java.util.Date start, java.util.Date stop, Long duration, byte type) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.taskId = taskId;
        this.positionId = positionId;
        this.start = start;
        this.stop = stop;
        this.duration = duration;
        this.type = type;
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
    public long getTaskId() {
        return taskId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public java.util.Date getStart() {
        return start;
    }

    public void setStart(java.util.Date start) {
        this.start = start;
    }

    public java.util.Date getStop() {
        return stop;
    }

    public void setStop(java.util.Date stop) {
        this.stop = stop;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /** Not-null value. */
    public byte getType() {
        return type;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setType(byte type) {
        this.type = type;
    }

    /** To-one relationship, resolved on first access. */
    public FieldFile getFieldFile() {
        // Example: if field file 3 was resolved and setFieldFileId(5) is called, 5 differs from 3
        // and field file 5 is loaded. A repeat call with the key unchanged returns the cached
        // object without a query.
        long __key = this.fieldFileId;
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The load runs outside the lock; only the paired assignment of object and resolved
            // key is synchronized.
            FieldFile fieldFileNew = targetDao.load(__key);
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    public void setFieldFile(FieldFile fieldFile) {
        // Null is rejected because fieldFileId is a primitive NOT NULL key, so there would be no
        // value to store.
        if (fieldFile == null) {
            throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.fieldFile = fieldFile;
            // getId() is unboxed here, so a field file with a null id, for example one never
            // inserted, causes a NullPointerException.
            fieldFileId = fieldFile.getId();
            fieldFile__resolvedKey = fieldFileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Task getTask() {
        long __key = this.taskId;
        // Uses the same key-change check as getFieldFile, keyed on taskId.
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
            // Unboxes the same way as setFieldFile, so the task must already have an id.
            taskId = task.getId();
            task__resolvedKey = taskId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Position getPosition() {
        // The key is boxed here, so a null positionId can be compared. While it is null, the
        // resolved key is also stored as null, so the condition stays true and every call goes
        // through the session and load again.
        Long __key = this.positionId;
        if (position__resolvedKey == null || !position__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PositionDao targetDao = daoSession.getPositionDao();
            Position positionNew = targetDao.load(__key);
            synchronized (this) {
                position = positionNew;
            	position__resolvedKey = __key;
            }
        }
        return position;
    }

    /**
     * Unlike the other to-one setters, null is accepted and clears both positionId and the
     * resolved key.
     */
    public void setPosition(Position position) {
        synchronized (this) {
            this.position = position;
            positionId = position == null ? null : position.getId();
            position__resolvedKey = positionId;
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
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw.
        myDao = daoSession != null ? daoSession.getTimeDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /** Writes the TIM element that ImportReader reads back. */
    public void writeXml(XmlSerializer serializer) throws IOException {
        // Optional attributes are written only when set; D is always written because type is a
        // primitive.
        serializer.startTag("", "TIM");
        if (start != null) {
            // Start and stop both go through the shared IsoXmlConstants format, so the two dates
            // are written the same way.
            serializer.attribute("", "A", IsoXmlConstants.DATE_FORMAT.format(start));
        }
        if (stop != null) {
            serializer.attribute("", "B", IsoXmlConstants.DATE_FORMAT.format(stop));
        }
        if (duration != null) {
            serializer.attribute("", "C", Long.toString(duration));
        }
        // Written as a signed decimal; for example, a type of 4 becomes "4" and -1 becomes "-1".
        serializer.attribute("", "D", Byte.toString(type));
        serializer.endTag("", "TIM");
    }
    // KEEP METHODS END

}
