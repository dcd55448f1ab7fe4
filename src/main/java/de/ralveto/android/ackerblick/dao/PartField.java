/*
 * Holds one part field as a greenDAO entity: its own columns, key ids for a field file, customer,
 * farm, crop type, crop variety and parent part field, geometry as byte arrays, and an XML text
 * for its doku groups. Each to-one getter loads the related row through the DaoSession on first
 * use and caches it together with the key it was loaded for; to-many lists are queried once and
 * kept until reset. __setDaoSession must run before any relation getter, delete, update, refresh
 * or writeXml, otherwise those throw DaoException. writeXml emits a PFD element and, via writePLN,
 * nests a PLN element built by parsing the polygon bytes as a MultiPolygon.
 */
package de.ralveto.android.ackerblick.dao;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.isoxml.IsoXmlConstants;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Overrides the id, xmlId, edit user, edit time and changed accessors and supplies writeXml for
 * ExportableEntity.
 */
public class PartField extends Entity<PartField> implements ExportableEntity, Comparable<PartField> {

    private Long id;
    private String xmlId;
    private String editUser;
    private Date editTime;
    private boolean changed;

    /**
     * A primitive long, so it can never hold null; this matches the not-null check in
     * setFieldFile.
     */
    private long fieldFileId;
    private FieldFile fieldFile;

    private String name;
    private String code;
    private long area;

    private Long customerId;
    private Customer customer;

    private Long farmId;
    private Farm farm;

    private Long cropTypeId;
    private CropType cropType;
    private Long cropVarietyId;
    private CropVariety cropVariety;

    /**
     * Read by writePLN as WKB that must decode to a MultiPolygon; null means the export has no PLN
     * element.
     */
    private byte[] polygon;
    /**
     * Only stored and returned here; writeXml does not read it.
     */
    private byte[] linestring;
    private byte[] point;

    private Long parentPartFieldId;
    private PartField parentPartField;
    /**
     * Children whose parent key is this id, filled lazily by getPartFields.
     */
    private List<PartField> partFields;

    private List<Task> tasks;
    /**
     * The full constructor does not take it, so it is null until setSubArea is called.
     */
    private Long subArea;

    public PartField() {
    }

    public PartField(Long id) {
        this.id = id;
    }

    /**
     * Only key ids are set here; related objects and their resolved keys stay null, so the first
     * call to each relation getter queries the DAO.
     */
    public PartField(Long id, String xmlId, String editUser, Date editTime, boolean changed,
                     long fieldFileId, String name, String code, long area, Long customerId, Long farmId,
                     Long cropTypeId, Long cropVarietyId, byte[] polygon, byte[] linestring, byte[] point,
                     Long parentPartFieldId, String dokuXml) {
        this.id = id;
        this.xmlId = xmlId;
        this.editUser = editUser;
        this.editTime = editTime;
        this.changed = changed;
        this.fieldFileId = fieldFileId;
        this.name = name;
        this.code = code;
        this.area = area;
        this.customerId = customerId;
        this.farmId = farmId;
        this.cropTypeId = cropTypeId;
        this.cropVarietyId = cropVarietyId;
        this.polygon = polygon;
        this.linestring = linestring;
        this.point = point;
        this.parentPartFieldId = parentPartFieldId;
        this.dokuXml = dokuXml;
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
  public void setXmlId(String xmlid) {
    this.xmlId = xmlid;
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

  @Override
  public FieldFile getFieldFile() {
    // The cache is reused only while the resolved key equals the current id. For example, with
    // fieldFileId 5 the first call loads row 5; after setFieldFileId(7) the resolved key 5 no
    // longer matches, so row 7 is loaded.
    long __key = this.fieldFileId;
    if (fieldFile__resolvedKey == null || !fieldFile__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      FieldFileDao targetDao = daoSession.getFieldFileDao();
      // The load runs outside the lock; the lock only makes the object and its resolved key change
      // together.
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
      if (fieldFile == null) {
          throw new DaoException("To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
      }
      synchronized (this) {
          this.fieldFile = fieldFile;
          // The given field file must already have an id, since a null Long cannot be unboxed into
          // the primitive key.
          fieldFileId = fieldFile.getId();
          fieldFile__resolvedKey = fieldFileId;
      }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public long getArea() {
    return area;
  }

  public void setArea(long area) {
    this.area = area;
  }

  public Long getCustomerId() {
    return customerId;
  }

  public void setCustomerId(Long customerId) {
    this.customerId = customerId;
  }

  public Customer getCustomer() {
    Long __key = this.customerId;
    // When customerId is null the resolved key also stays null, so every call goes back to the DAO
    // instead of using the cache.
    if (customer__resolvedKey == null || !customer__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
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
    synchronized (this) {
      this.customer = customer;
      // Keeping the id and resolved key in step lets the next getCustomer return this object
      // without a query; passing null clears both.
      customerId = (customer == null) ? null : customer.getId();
      customer__resolvedKey = customerId;
    }
  }

  public Long getFarmId() {
    return farmId;
  }

  public void setFarmId(Long farmId) {
    this.farmId = farmId;
  }

  public Farm getFarm() {
    Long __key = this.farmId;
    if (farm__resolvedKey == null || !farm__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      FarmDao targetDao = daoSession.getFarmDao();
      Farm farmNew = targetDao.load(__key);
      synchronized (this) {
        farm = farmNew;
    	farm__resolvedKey = __key;
      }
    }
    return farm;
  }

  public void setFarm(Farm farm) {
    synchronized (this) {
      this.farm = farm;
      farmId = (farm == null) ? null : farm.getId();
      farm__resolvedKey = farmId;
    }
  }

  public Long getCropTypeId() {
    return cropTypeId;
  }

  public void setCropTypeId(Long cropTypeId) {
    this.cropTypeId = cropTypeId;
  }

  public CropType getCropType() {
    Long __key = this.cropTypeId;
    if (cropType__resolvedKey == null || !cropType__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      CropTypeDao targetDao = daoSession.getCropTypeDao();
      CropType croptypeNew = targetDao.load(__key);
      synchronized (this) {
        cropType = croptypeNew;
    	cropType__resolvedKey = __key;
      }
    }
    return cropType;
  }

  public void setCropType(CropType cropType) {
    synchronized (this) {
      this.cropType = cropType;
      cropTypeId = (cropType == null) ? null : cropType.getId();
      cropType__resolvedKey = cropTypeId;
    }
  }

  public Long getCropVarietyId() {
    return cropVarietyId;
  }

  public void setCropVarietyId(Long cropVarietyId) {
    this.cropVarietyId = cropVarietyId;
  }

  public CropVariety getCropVariety() {
    Long __key = this.cropVarietyId;
    if (cropVariety__resolvedKey == null || !cropVariety__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      CropVarietyDao targetDao = daoSession.getCropVarietyDao();
      CropVariety cropvarietyNew = targetDao.load(__key);
      synchronized (this) {
        cropVariety = cropvarietyNew;
    	cropVariety__resolvedKey = __key;
      }
    }
    return cropVariety;
  }

  public void setCropVariety(CropVariety cropVariety) {
    synchronized (this) {
      this.cropVariety = cropVariety;
      cropVarietyId = (cropVariety == null) ? null : cropVariety.getId();
      cropVariety__resolvedKey = cropVarietyId;
    }
  }

  public byte[] getPolygon() {
    return polygon;
  }

  public void setPolygon(byte[] polygon) {
    this.polygon = polygon;
  }

  public byte[] getLinestring() {
    return linestring;
  }

  public void setLinestring(byte[] linestring) {
    this.linestring = linestring;
  }

  public byte[] getPoint() {
      return point;
  }

  public void setPoint(byte[] point) {
    this.point = point;
  }

  public Long getParentPartFieldId() {
    return parentPartFieldId;
  }

  public void setParentPartFieldId(Long parentPartFieldId) {
    this.parentPartFieldId = parentPartFieldId;
  }

  public PartField getParentPartField() {
    Long __key = this.parentPartFieldId;
    if (parentPartField__resolvedKey == null || !parentPartField__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      PartFieldDao targetDao = daoSession.getPartFieldDao();
      PartField partfieldNew = targetDao.load(__key);
      synchronized (this) {
        parentPartField = partfieldNew;
    	parentPartField__resolvedKey = __key;
      }
    }
    return parentPartField;
  }

  public void setParentPartField(PartField parentPartField) {
    synchronized (this) {
      this.parentPartField = parentPartField;
      parentPartFieldId = (parentPartField == null) ? null : parentPartField.getId();
      parentPartField__resolvedKey = parentPartFieldId;
    }
  }

  public List<PartField> getPartFields() {
    // The list is cached until resetPartFields, so children added or removed elsewhere do not show
    // up before a reset.
    if (partFields == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      PartFieldDao targetDao = daoSession.getPartFieldDao();
      List<PartField> partFieldsNew = targetDao._queryPartField_PartFields(id);
      synchronized (this) {
        // Checked again under the lock: if two threads query at once, the first list stored wins
        // and the other is dropped.
        if (partFields == null) {
            partFields = partFieldsNew;
        }
      }
    }
    return partFields;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetPartFields() {
    partFields = null;
  }

  public List<Task> getTasks() {
    if (tasks == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      TaskDao targetDao = daoSession.getTaskDao();
      List<Task> tasksNew = targetDao._queryPartField_Tasks(id);
      synchronized (this) {
        if (tasks == null) {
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

  /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
  public void delete() {
    // myDao is set only by __setDaoSession, so an entity that was never attached cannot be deleted
    // this way.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
  }

  /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
  public void update() {
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
  }

  /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
  public void refresh() {
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
  }

  @Override
  public String toString() {
    // Falls back to the inherited toString when the name is null.
    return name != null ? name : super.toString();
  }

  /**
   * Plain value holders for the parsed form of dokuXml, grouped into DokuGroup rows.
   */
  public static class DokuLine {
      public String value1;
      public String value2;
      public String value3;
      public String comment;
  }


    public static class DokuGroup {
        public String name;
        public List<DokuLine> rows;
    }

    private List<DokuGroup> dokuGroups;
    private String dokuXml;

    /**
     * Clears the groups first so no stale groups remain when dokuXml is null. setDokuXml does not
     * reset them, so this must be called again after changing the XML.
     */
    public void loadSchlagDoku() {
        dokuGroups = null;
        if (dokuXml != null) {
            dokuGroups = App.getInstance().getDatabaseHelper().loadSchlagDoku(dokuXml);
        }
    }

    /**
     * Stays null until loadSchlagDoku has run with a non-null dokuXml.
     */
    public List<DokuGroup> getDokuGroups() {
        return dokuGroups;
    }

    public String getDokuXml() {
      return dokuXml;
    }

    public void setDokuXml(String dokuXml) {
      this.dokuXml = dokuXml;
    }

    /**
     * F, G and H are written only when the related row resolves. Because getFarm and the other
     * getters need a session, a detached entity throws DaoException here even when all of those
     * ids are null.
     */
    @Override
    public void writeXml(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag("", "PFD");
        xmlSerializer.attribute("", "A", xmlId);
        xmlSerializer.attribute("", "C", name);
        // The area is written as the plain decimal string of the stored long.
        xmlSerializer.attribute("", "D", Long.toString(area));
        // The second getFarm call in this branch uses the cached row when the key is non-null, so
        // it adds no query.
        if (getFarm() != null) {
            xmlSerializer.attribute("", "F", getFarm().getXmlId());
        }
        if (getCropType() != null) {
            xmlSerializer.attribute("", "G", getCropType().getXmlId());
        }
        if (getCropVariety() != null) {
            xmlSerializer.attribute("", "H", getCropVariety().getXmlId());
        }

        // Geometry is written before the end tag so that PLN is nested inside this PFD.
        writePLN(xmlSerializer);

        xmlSerializer.endTag("", "PFD");
    }

    private void writePLN(XmlSerializer xmlSerializer) throws IOException {
        // Without polygon bytes nothing is written and the PFD element has no geometry child.
        if (getPolygon() != null) {
            try {
                // Parsing happens before any tag is opened, so a parse failure leaves no
                // half-written PLN. Bytes that decode to a geometry other than MultiPolygon throw
                // ClassCastException, which the catch below does not handle.
                MultiPolygon polygon = (MultiPolygon) IsoXmlConstants.wkbReader.read(getPolygon());

                xmlSerializer.startTag("", "PLN");
                xmlSerializer.attribute("", "A", "1");
                xmlSerializer.attribute("", "B", name);
                xmlSerializer.attribute("", "C", Long.toString(area));
                xmlSerializer.attribute("", "D", "100");
                // Each member polygon writes its shell as an LSG of type "1", followed by each hole
                // as an LSG of type "2", the types the import reads.
                for (int i = 0; i < polygon.getNumGeometries(); i++) {
                    Polygon po = (Polygon) polygon.getGeometryN(i);
                    // r runs from 0 to the hole count inclusive: r 0 is the exterior ring, and r 1
                    // and up map to interior ring r-1. A polygon with two holes therefore yields
                    // three LSG elements.
                    for (int r = 0; r <= po.getNumInteriorRing(); r++) {
                        xmlSerializer.startTag("", "LSG");
                        xmlSerializer.attribute("", "A", r == 0 ? "1" : "2");
                        // Each ring is closed, so its first point appears again as its last PNT.
                        Coordinate[] coordinates = (r == 0 ? po.getExteriorRing() : po.getInteriorRingN(r - 1)).getCoordinates();
                        for (Coordinate coordinate : coordinates) {
                            xmlSerializer.startTag("", "PNT");
                            xmlSerializer.attribute("", "A", "2");
                            // C receives y and D receives x, so each point is written in y, x
                            // order.
                            xmlSerializer.attribute("", "C", IsoXmlConstants.COORDINATE_FORMAT.format(coordinate.y));
                            xmlSerializer.attribute("", "D", IsoXmlConstants.COORDINATE_FORMAT.format(coordinate.x));
                            xmlSerializer.endTag("", "PNT");
                        }
                        xmlSerializer.endTag("", "LSG");
                    }
                }
                xmlSerializer.endTag("", "PLN");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSubArea(Long subArea) {
      this.subArea = subArea;
    }

    public Long getSubArea() {
      return subArea;
    }

    /**
     * Each resolved key records which id the cached related object belongs to; null means nothing
     * is cached yet. Being transient, they are excluded from Java serialization.
     */
    private transient Long fieldFile__resolvedKey;

    private transient Long customer__resolvedKey;

    private transient Long farm__resolvedKey;

    private transient Long cropType__resolvedKey;

    private transient Long cropVariety__resolvedKey;

    private transient Long parentPartField__resolvedKey;

    /** Used for active entity operations. */
    private transient PartFieldDao myDao;

    /**
     * Null while the entity is detached; relation getters check it before querying.
     */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Both references are derived from the same session, so passing null detaches the entity
        // from relation loading and from delete, update and refresh at once.
        myDao = daoSession != null ? daoSession.getPartFieldDao() : null;
    }
}
