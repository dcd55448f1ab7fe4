/*
 * Holds one row of COMMENT_ALLOCATION, which ties a field file and a task (both required ids) to
 * an optional coded comment, an optional coded-comment list value and free text. The DAO fills it
 * and attaches it through __setDaoSession. Each of its four to-one relations is then loaded lazily
 * and cached together with the key it was resolved for, so changing a plain id field forces a
 * reload on the next access. asLong and asInteger read the text as a number. writeXml writes the
 * allocation as a CAN element carrying the xml ids of its coded comment and list value plus the
 * text.
 */
package de.ralveto.android.ackerblick.dao;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;
// KEEP INCLUDES END

/**
 * Entity mapped to table "COMMENT_ALLOCATION".
 */
public class CommentAllocation extends Entity<CommentAllocation> implements Comparable<CommentAllocation> {

    /**
     * Null until the row is inserted and its DAO assigns the key.
     */
    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    /**
     * Persisted as 1 or 0.
     */
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    /** Not-null value. */
    private long taskId;
    /**
     * Nullable; when null, no coded comment is linked.
     */
    private Long codedCommentId;
    /**
     * Nullable; when null, no list value is linked.
     */
    private Long codedCommentListValueId;
    /**
     * Free text; asLong, asInteger, toString and writeXml all read it.
     */
    private String text;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CommentAllocationDao myDao;

    private FieldFile fieldFile;
    /**
     * Null means not yet resolved; each relation getter compares its resolved key with the current
     * id before using the cached object.
     */
    private transient Long fieldFile__resolvedKey;

    private Task task;
    private transient Long task__resolvedKey;

    private CodedComment codedComment;
    private transient Long codedComment__resolvedKey;

    private CodedCommentListValue codedCommentListValue;
    private transient Long codedCommentListValue__resolvedKey;

    public CommentAllocation() {
    }

    public CommentAllocation(Long id) {
        this.id = id;
    }

    /**
     * Only assigns fields and attaches no session, so the relation getters throw until
     * __setDaoSession runs.
     */
    public CommentAllocation(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, long taskId, Long codedCommentId, Long codedCommentListValueId, String text) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.taskId = taskId;
        this.codedCommentId = codedCommentId;
        this.codedCommentListValueId = codedCommentListValueId;
        this.text = text;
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

    public Long getCodedCommentId() {
        return codedCommentId;
    }

    public void setCodedCommentId(Long codedCommentId) {
        this.codedCommentId = codedCommentId;
    }

    public Long getCodedCommentListValueId() {
        return codedCommentListValueId;
    }

    public void setCodedCommentListValueId(Long codedCommentListValueId) {
        this.codedCommentListValueId = codedCommentListValueId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** To-one relationship, resolved on first access. */
    public FieldFile getFieldFile() {
        long __key = this.fieldFileId;
        // The cache is reused only if it was resolved for the current id. For example, if it was
        // resolved for 3 and the id is now 4, row 4 is loaded and cached under 4.
        if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FieldFileDao targetDao = daoSession.getFieldFileDao();
            // The query runs outside the lock; only the paired assignment of object and key is
            // synchronized.
            FieldFile fieldFileNew = targetDao.load(__key);
            synchronized (this) {
                fieldFile = fieldFileNew;
            	fieldFile__resolvedKey = __key;
            }
        }
        return fieldFile;
    }

    public void setFieldFile(FieldFile fieldFile) {
        // fieldFileId is a primitive long with a NOT NULL column, so null is rejected.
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
        // Same rule as the field file: a reload happens whenever taskId differs from the key the
        // cached task was loaded for.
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
        // taskId is primitive and required, so the task link cannot be cleared.
        if (task == null) {
            throw new DaoException("To-one property 'taskId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.task = task;
            taskId = task.getId();
            task__resolvedKey = taskId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CodedComment getCodedComment() {
        Long __key = this.codedCommentId;
        // If both the cached key and the id are null, the condition holds on every call, so each
        // call queries again with a null key.
        if (codedComment__resolvedKey == null || !codedComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CodedCommentDao targetDao = daoSession.getCodedCommentDao();
            CodedComment codedCommentNew = targetDao.load(__key);
            synchronized (this) {
                codedComment = codedCommentNew;
            	codedComment__resolvedKey = __key;
            }
        }
        return codedComment;
    }

    public void setCodedComment(CodedComment codedComment) {
        synchronized (this) {
            this.codedComment = codedComment;
            // Null is accepted and clears both the object and codedCommentId.
            codedCommentId = codedComment == null ? null : codedComment.getId();
            codedComment__resolvedKey = codedCommentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CodedCommentListValue getCodedCommentListValue() {
        Long __key = this.codedCommentListValueId;
        // Same reload rule as above, keyed on codedCommentListValueId.
        if (codedCommentListValue__resolvedKey == null || !codedCommentListValue__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CodedCommentListValueDao targetDao = daoSession.getCodedCommentListValueDao();
            CodedCommentListValue codedCommentListValueNew = targetDao.load(__key);
            synchronized (this) {
                codedCommentListValue = codedCommentListValueNew;
            	codedCommentListValue__resolvedKey = __key;
            }
        }
        return codedCommentListValue;
    }

    public void setCodedCommentListValue(CodedCommentListValue codedCommentListValue) {
        synchronized (this) {
            this.codedCommentListValue = codedCommentListValue;
            // Null clears codedCommentListValueId together with the cached object.
            codedCommentListValueId = codedCommentListValue == null ? null : codedCommentListValue.getId();
            codedCommentListValue__resolvedKey = codedCommentListValueId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao exists only after __setDaoSession, so delete, update and refresh require an
        // attached entity.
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
        // null detaches the entity, after which the getters and DAO shortcuts throw DaoException.
        myDao = daoSession != null ? daoSession.getCommentAllocationDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /** The text as a number, as the area comment stores it; null when it holds none. */
    public Long asLong() {
        try {
            // The text is trimmed first, so " 250 " gives 250; text that is not a number, or is
            // outside the long range, gives null instead of an exception.
            return text != null ? Long.valueOf(text.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text as a number, as the pause comment stores it; null when it holds none. */
    public Integer asInteger() {
        try {
            // Int range only: "3000000000" exceeds Integer.MAX_VALUE, so asInteger gives null
            // while asLong gives 3000000000.
            return text != null ? Integer.valueOf(text.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Returns null when no text is set.
        return text;
    }

    /** Writes the CAN element that ImportReader reads back. */
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "CAN");
        // getCodedComment may query the database, and it throws DaoException on a detached entity
        // unless the relation is already resolved for the current id; the second call in the next
        // line uses the cache.
        if (getCodedComment() != null) {
            serializer.attribute("", "A", getCodedComment().getXmlId());
        }
        // Same for the list value: it is loaded or read from the cache, and written only when
        // present.
        if (getCodedCommentListValue() != null) {
            serializer.attribute("", "B", getCodedCommentListValue().getXmlId());
        }
        if (text != null) {
            // Each attribute is written only when present, so an allocation holding only text
            // produces a CAN element with just C.
            serializer.attribute("", "C", text);
        }
        serializer.endTag("", "CAN");
    }
    // KEEP METHODS END

}
