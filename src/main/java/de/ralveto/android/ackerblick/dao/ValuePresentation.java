package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

// KEEP INCLUDES - put your custom includes here
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
// KEEP INCLUDES END

/**
 * Entity mapped to table "VALUE_PRESENTATION".
 */
public class ValuePresentation extends Entity<ValuePresentation> implements ExportableEntity, Comparable<ValuePresentation> {

    private Long id;
    private String xmlId;
    private String editUser;
    private java.util.Date editTime;
    private boolean changed;
    /** Not-null value. */
    private long fieldFileId;
    private Long offset;
    private Double scale;
    private Byte numberOfDecimals;
    private String unitDesignator;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ValuePresentationDao myDao;

    private FieldFile fieldFile;
    private transient Long fieldFile__resolvedKey;

    public ValuePresentation() {
    }

    public ValuePresentation(Long id) {
        this.id = id;
    }

    public ValuePresentation(Long id, String xmlId, String editUser, java.util.Date editTime, boolean changed, long fieldFileId, Long offset, Double scale, Byte numberOfDecimals, String unitDesignator) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.offset = offset;
        this.scale = scale;
        this.numberOfDecimals = numberOfDecimals;
        this.unitDesignator = unitDesignator;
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

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Double getScale() {
        return scale;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }

    public Byte getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(Byte numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }

    public String getUnitDesignator() {
        return unitDesignator;
    }

    public void setUnitDesignator(String unitDesignator) {
        this.unitDesignator = unitDesignator;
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
        myDao = daoSession != null ? daoSession.getValuePresentationDao() : null;
    }

    // KEEP METHODS - put your custom methods here
    /**
     * Formats a raw value the ISO 11783 way: shown value = (value + offset) * scale, rounded to
     * numberOfDecimals. With withUnit the number is grouped in the locale's style and followed by
     * the unit designator. Without it the number is plain, so that valueFromString reads it back
     * when the locale is English.
     */
    public String formatValue(long value, Locale locale, boolean withUnit) {
        int decimals = numberOfDecimals != null ? numberOfDecimals : 0;
        BigDecimal shown = BigDecimal.valueOf(value + (offset != null ? offset : 0L))
                .multiply(scale != null ? BigDecimal.valueOf(scale) : BigDecimal.ONE)
                .setScale(decimals, RoundingMode.HALF_UP);
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(withUnit);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        String result = format.format(shown);
        if (withUnit && unitDesignator != null) {
            result += " " + unitDesignator;
        }
        return result;
    }

    /**
     * The inverse of formatValue for a plain number such as "12.5": raw value = shown / scale -
     * offset, rounded to a whole number. Text that is no number throws NumberFormatException.
     */
    public long valueFromString(String value) {
        BigDecimal shown = new BigDecimal(value.trim());
        BigDecimal raw = shown.divide(scale != null ? BigDecimal.valueOf(scale) : BigDecimal.ONE, 0, RoundingMode.HALF_UP);
        return raw.longValue() - (offset != null ? offset : 0L);
    }

    @Override
    public String toString() {
        return unitDesignator != null ? unitDesignator : super.toString();
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "VPN");
        serializer.attribute("", "A", xmlId);
        if (offset != null) {
            serializer.attribute("", "B", Long.toString(offset));
        }
        if (scale != null) {
            serializer.attribute("", "C", BigDecimal.valueOf(scale).toPlainString());
        }
        if (numberOfDecimals != null) {
            serializer.attribute("", "D", Byte.toString(numberOfDecimals));
        }
        if (unitDesignator != null) {
            serializer.attribute("", "E", unitDesignator);
        }
        serializer.endTag("", "VPN");
    }
    // KEEP METHODS END

}
