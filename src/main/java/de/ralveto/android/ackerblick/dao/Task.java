/*
 * A Task entity that keeps foreign keys to a field file, customer, farm, part field, three
 * treatment zones, cultural practice, operation technique, worker, device and product. Each key is
 * turned into an object on first access through the DaoSession set by __setDaoSession. To-one
 * getters cache the loaded object together with the key it was loaded for, and reload it when the
 * key field no longer matches. To-many getters cache query results until the matching reset method
 * clears them. writeXml serialises the task and its related rows as a TSK element, getGroup builds
 * a concatenated key from related ids, and compareTo orders tasks by status, then by display text.
 * Lazy getters throw DaoException when no session is attached and the value is not already cached,
 * so the session must be set before these helpers run.
 */
package de.ralveto.android.ackerblick.dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.xmlpull.v1.XmlSerializer;

public class Task extends Entity<Task> implements ExportableEntity,
		Comparable<Task> {
	/**
	 * Status codes stored in the status byte. compareTo sorts on their numeric value, so with
	 * these codes initial tasks come before running, paused and finished ones.
	 */
	public static final byte STATUS_INITIAL = 1;
	public static final byte STATUS_RUNNING = 2;
	public static final byte STATUS_PAUSED = 3;
	public static final byte STATUS_FINISHED = 4;

	/**
	 * Primary key; it is also the value the to-many queries filter on, so those getters only find
	 * rows once it is set.
	 */
	private Long id;

	/**
	 * Written as attribute A of the TSK element, and returned by toString when the task has no
	 * cultural practice.
	 */
	private String xmlId;

	private String editUser;

	private java.util.Date editTime;

	private boolean changed;

	/**
	 * Primitive, unlike the other foreign keys, so this key can never be null; setFieldFile
	 * rejects null to keep that rule.
	 */
	private long fieldFileId;

	private FieldFile fieldFile;

	private String name;

	/**
	 * Each xxxId key is the persisted value; the matching object field is only a cache, filled by
	 * its getter or set together with the key by its setter.
	 */
	private Long customerId;
	
	private Customer customer;

	private Long farmId;
	
	private Farm farm;

	private Long partFieldId;
	
	private PartField partField;

	/**
	 * Holds one of the STATUS_ constants; written as attribute G and used as the first sort key in
	 * compareTo.
	 */
	private byte status;

	private Long defaultTreatmentZoneId;
	
	private TreatmentZone defaultTreatmentZone;

	private Long positionLostTreatmentZoneId;
	
	private TreatmentZone positionLostTreatmentZone;

	private Long outOfFieldTreatmentZoneId;
	
	private TreatmentZone outOfFieldTreatmentZone;
	
	/**
	 * Null means not loaded yet or reset; the getter runs a query on its next call.
	 */
	private List<TreatmentZone> treatmentZones;
	
	private List<Time> times;
	
	private List<CommentAllocation> commentAllocations;
	
	private java.util.Date start;

	private java.util.Date stop;

	private java.lang.Long duration;

	private Byte type;

	private Long culturalPracticeId;
	
	private CulturalPractice culturalPractice;

	private Long operationTechniqueId;

	private OperationTechnique operationTechnique;

	private Long workerId;
	
	private Worker worker;
	
	private Long deviceId;
	
	private Device device;
	
	private Long productId;
	
	private Product product;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient TaskDao myDao;

	// Keys of the currently loaded to-one targets
	private transient Long fieldFile__resolvedKey;
	private transient Long customer__resolvedKey;
	private transient Long farm__resolvedKey;
	private transient Long partField__resolvedKey;
	private transient Long defaultTreatmentZone__resolvedKey;
	private transient Long positionLostTreatmentZone__resolvedKey;
	private transient Long outOfFieldTreatmentZone__resolvedKey;
	private transient Long culturalPractice__resolvedKey;
	private transient Long operationTechnique__resolvedKey;
	private transient Long worker__resolvedKey;
	private transient Long device__resolvedKey;
	private transient Long product__resolvedKey;

	/**
	 * Stores keys and plain columns only. Related objects stay unresolved because every
	 * __resolvedKey starts null, so the first getter call loads them.
	 */
	public Task(Long id, String xmlId, String editUser,
			java.util.Date editTime, boolean changed, long fieldFileId, String name,
			Long customerId, Long farmId, Long partFieldId, byte status,
			Long defaultTreatmentZoneId, Long positionLostTreatmentZoneId,
			Long outOfFieldTreatmentZoneId, java.util.Date start,
			java.util.Date stop, java.lang.Long duration, Byte type,
			Long culturalPracticeId, Long operationTechniqueId,
			Long workerId, Long deviceId, Long productId) {
		this.id = id;
		this.xmlId = xmlId;
		this.editUser = editUser;
		this.editTime = editTime;
		this.changed = changed;
		this.fieldFileId = fieldFileId;
		this.name = name;
		this.customerId = customerId;
		this.farmId = farmId;
		this.partFieldId = partFieldId;
		this.status = status;
		this.defaultTreatmentZoneId = defaultTreatmentZoneId;
		this.positionLostTreatmentZoneId = positionLostTreatmentZoneId;
		this.outOfFieldTreatmentZoneId = outOfFieldTreatmentZoneId;
		this.start = start;
		this.stop = stop;
		this.duration = duration;
		this.type = type;
		this.culturalPracticeId = culturalPracticeId;
		this.operationTechniqueId = operationTechniqueId;
		this.workerId = workerId;
		this.deviceId = deviceId;
		this.productId = productId;
	}
	
	/**
	 * Leaves every field at its default, so fieldFileId is 0 until it is set.
	 */
	public Task() {
	}
	
	public Task(Long id) {
		this.id = id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getXmlId() {
		return this.xmlId;
	}

	public void setXmlId(String xmlId) {
		this.xmlId = xmlId;
	}

	public String getEditUser() {
		return this.editUser;
	}

	public void setEditUser(String editUser) {
		this.editUser = editUser;
	}

	public java.util.Date getEditTime() {
		return this.editTime;
	}

	public void setEditTime(java.util.Date editTime) {
		this.editTime = editTime;
	}

	public boolean getChanged() {
		return this.changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public long getFieldFileId() {
		return this.fieldFileId;
	}

	public void setFieldFileId(long fieldFileId) {
		this.fieldFileId = fieldFileId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCustomerId() {
		return this.customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getFarmId() {
		return this.farmId;
	}

	public void setFarmId(Long farmId) {
		this.farmId = farmId;
	}

	public Long getPartFieldId() {
		return this.partFieldId;
	}

	public void setPartFieldId(Long partFieldId) {
		this.partFieldId = partFieldId;
	}

	public byte getStatus() {
		return this.status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Long getDefaultTreatmentZoneId() {
		return this.defaultTreatmentZoneId;
	}

	public void setDefaultTreatmentZoneId(Long defaultTreatmentZoneId) {
		this.defaultTreatmentZoneId = defaultTreatmentZoneId;
	}

	public Long getPositionLostTreatmentZoneId() {
		return this.positionLostTreatmentZoneId;
	}

	public void setPositionLostTreatmentZoneId(
			Long positionLostTreatmentZoneId) {
		this.positionLostTreatmentZoneId = positionLostTreatmentZoneId;
	}

	public Long getOutOfFieldTreatmentZoneId() {
		return this.outOfFieldTreatmentZoneId;
	}

	public void setOutOfFieldTreatmentZoneId(Long outOfFieldTreatmentZoneId) {
		this.outOfFieldTreatmentZoneId = outOfFieldTreatmentZoneId;
	}

	public java.util.Date getStart() {
		return this.start;
	}

	public void setStart(java.util.Date start) {
		this.start = start;
	}

	public java.util.Date getStop() {
		return this.stop;
	}

	public void setStop(java.util.Date stop) {
		this.stop = stop;
	}

	public java.lang.Long getDuration() {
		return this.duration;
	}

	public void setDuration(java.lang.Long duration) {
		this.duration = duration;
	}

	public Byte getType() {
		return this.type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Long getCulturalPracticeId() {
		return this.culturalPracticeId;
	}

	public void setCulturalPracticeId(Long culturalPracticeId) {
		this.culturalPracticeId = culturalPracticeId;
	}

	public Long getOperationTechniqueId() {
		return this.operationTechniqueId;
	}

	public void setOperationTechniqueId(Long operationTechniqueId) {
		this.operationTechniqueId = operationTechniqueId;
	}

	public Long getWorkerId() {
		return this.workerId;
	}

	public void setWorkerId(Long workerId) {
		this.workerId = workerId;
	}

	public Long getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Long getProductId() {
		return this.productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	/** To-one relationship, resolved on first access. */
	public FieldFile getFieldFile() {
		// The key is compared with the key the cached object was loaded for. After setFieldFileId
		// changes the id, the next call loads the new row instead of returning the old object.
		long __key = this.fieldFileId;
		if (fieldFile__resolvedKey == null
				|| !fieldFile__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			FieldFileDao targetDao = daoSession.getFieldFileDao();
			// The load runs outside the lock, so two threads may both load; the lock only makes
			// sure the object and its key are assigned as a pair.
			FieldFile fieldFileNew = targetDao.load(__key);
			synchronized (this) {
				fieldFile = fieldFileNew;
				fieldFile__resolvedKey = __key;
			}
		}
		return fieldFile;
	}

	/**
	 * Sets the to-one relationship and its key. The field file must not be
	 * null.
	 */
	public void setFieldFile(FieldFile entity) {
		// Null is rejected up front because fieldFileId is primitive and has no way to represent a
		// missing target.
		if (entity == null) {
			throw new DaoException(
					"To-one property 'fieldFileId' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.fieldFile = entity;
			// Key and resolved key are taken from the entity, so the next getFieldFile call finds
			// them equal and skips the DAO.
			fieldFileId = entity.getId();
			fieldFile__resolvedKey = fieldFileId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Customer getCustomer() {
		// With a null customerId, customer__resolvedKey is still null after loading, so the null
		// check succeeds again and every call goes back to the DAO.
		Long __key = this.customerId;
		if (customer__resolvedKey == null
				|| !customer__resolvedKey.equals(__key)) {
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
			// Passing null clears the key too, so a later update() stores the task without a
			// customer.
			customerId = customer == null ? null : customer.getId();
			customer__resolvedKey = customerId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Farm getFarm() {
		// The farm's xmlId becomes attribute D of TSK when present.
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
			farmId = farm == null ? null : farm.getId();
			farm__resolvedKey = farmId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public PartField getPartField() {
		// The part field's xmlId is written as attribute E and starts the string built by
		// getGroup.
		Long __key = this.partFieldId;
		if (partField__resolvedKey == null
				|| !partField__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			PartFieldDao targetDao = daoSession.getPartFieldDao();
			PartField partFieldNew = targetDao.load(__key);
			synchronized (this) {
				partField = partFieldNew;
				partField__resolvedKey = __key;
			}
		}
		return partField;
	}

	public void setPartField(PartField partField) {
		synchronized (this) {
			this.partField = partField;
			partFieldId = partField == null ? null : partField.getId();
			partField__resolvedKey = partFieldId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public TreatmentZone getDefaultTreatmentZone() {
		// getAmount reads this zone and takes its first process data variable.
		Long __key = this.defaultTreatmentZoneId;
		if (defaultTreatmentZone__resolvedKey == null
				|| !defaultTreatmentZone__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
			TreatmentZone defaultTreatmentZoneNew = targetDao.load(__key);
			synchronized (this) {
				defaultTreatmentZone = defaultTreatmentZoneNew;
				defaultTreatmentZone__resolvedKey = __key;
			}
		}
		return defaultTreatmentZone;
	}

	public void setDefaultTreatmentZone(
			TreatmentZone defaultTreatmentZone) {
		synchronized (this) {
			this.defaultTreatmentZone = defaultTreatmentZone;
			defaultTreatmentZoneId = defaultTreatmentZone == null ? null
					: defaultTreatmentZone.getId();
			defaultTreatmentZone__resolvedKey = defaultTreatmentZoneId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public TreatmentZone getPositionLostTreatmentZone() {
		// Uses the same TreatmentZoneDao as the default zone, but each of the three zone keys
		// keeps its own cache and resolved key.
		Long __key = this.positionLostTreatmentZoneId;
		if (positionLostTreatmentZone__resolvedKey == null
				|| !positionLostTreatmentZone__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
			TreatmentZone positionLostTreatmentZoneNew = targetDao.load(__key);
			synchronized (this) {
				positionLostTreatmentZone = positionLostTreatmentZoneNew;
				positionLostTreatmentZone__resolvedKey = __key;
			}
		}
		return positionLostTreatmentZone;
	}

	public void setPositionLostTreatmentZone(
			TreatmentZone positionLostTreatmentZone) {
		synchronized (this) {
			this.positionLostTreatmentZone = positionLostTreatmentZone;
			positionLostTreatmentZoneId = positionLostTreatmentZone == null ? null
					: positionLostTreatmentZone.getId();
			positionLostTreatmentZone__resolvedKey = positionLostTreatmentZoneId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public TreatmentZone getOutOfFieldTreatmentZone() {
		Long __key = this.outOfFieldTreatmentZoneId;
		if (outOfFieldTreatmentZone__resolvedKey == null
				|| !outOfFieldTreatmentZone__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
			TreatmentZone outOfFieldTreatmentZoneNew = targetDao.load(__key);
			synchronized (this) {
				outOfFieldTreatmentZone = outOfFieldTreatmentZoneNew;
				outOfFieldTreatmentZone__resolvedKey = __key;
			}
		}
		return outOfFieldTreatmentZone;
	}

	public void setOutOfFieldTreatmentZone(TreatmentZone outOfFieldTreatmentZone) {
		synchronized (this) {
			this.outOfFieldTreatmentZone = outOfFieldTreatmentZone;
			outOfFieldTreatmentZoneId = outOfFieldTreatmentZone == null ? null
					: outOfFieldTreatmentZone.getId();
			outOfFieldTreatmentZone__resolvedKey = outOfFieldTreatmentZoneId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public CulturalPractice getCulturalPractice() {
		// toString also resolves this relation, so toString and compareTo throw DaoException on a
		// detached task whose cultural practice is not cached.
		Long __key = this.culturalPracticeId;
		if (culturalPractice__resolvedKey == null
				|| !culturalPractice__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			CulturalPracticeDao targetDao = daoSession
					.getCulturalPracticeDao();
			CulturalPractice culturalPracticeNew = targetDao.load(__key);
			synchronized (this) {
				culturalPractice = culturalPracticeNew;
				culturalPractice__resolvedKey = __key;
			}
		}
		return culturalPractice;
	}

	public void setCulturalPractice(CulturalPractice culturalPractice) {
		synchronized (this) {
			this.culturalPractice = culturalPractice;
			culturalPracticeId = culturalPractice == null ? null
					: culturalPractice.getId();
			culturalPractice__resolvedKey = culturalPracticeId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public OperationTechnique getOperationTechnique() {
		// The operation technique only reaches the XML inside the OTP element, which is written
		// only when a cultural practice is set.
		Long __key = this.operationTechniqueId;
		if (operationTechnique__resolvedKey == null
				|| !operationTechnique__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			OperationTechniqueDao targetDao = daoSession
					.getOperationTechniqueDao();
			OperationTechnique operationTechniqueNew = targetDao.load(__key);
			synchronized (this) {
				operationTechnique = operationTechniqueNew;
				operationTechnique__resolvedKey = __key;
			}
		}
		return operationTechnique;
	}

	public void setOperationTechnique(
			OperationTechnique operationTechnique) {
		synchronized (this) {
			this.operationTechnique = operationTechnique;
			operationTechniqueId = operationTechnique == null ? null
					: operationTechnique.getId();
			operationTechnique__resolvedKey = operationTechniqueId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Worker getWorker() {
		// The worker's xmlId feeds attribute F in writeXml and the group string.
		Long __key = this.workerId;
		if (worker__resolvedKey == null || !worker__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			WorkerDao targetDao = daoSession.getWorkerDao();
			Worker workerNew = targetDao.load(__key);
			synchronized (this) {
				worker = workerNew;
				worker__resolvedKey = __key;
			}
		}
		return worker;
	}

	public void setWorker(Worker worker) {
		synchronized (this) {
			this.worker = worker;
			workerId = worker == null ? null : worker.getId();
			worker__resolvedKey = workerId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Device getDevice() {
		// The device supplies the DAN element's name and id in writeXml, and part of the group
		// string.
		Long __key = this.deviceId;
		if (device__resolvedKey == null || !device__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			DeviceDao targetDao = daoSession.getDeviceDao();
			Device deviceNew = targetDao.load(__key);
			synchronized (this) {
				device = deviceNew;
				device__resolvedKey = __key;
			}
		}
		return device;
	}

	public void setDevice(Device device) {
		synchronized (this) {
			this.device = device;
			deviceId = device == null ? null : device.getId();
			device__resolvedKey = deviceId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Product getProduct() {
		Long __key = this.productId;
		if (product__resolvedKey == null
				|| !product__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ProductDao targetDao = daoSession.getProductDao();
			Product productNew = targetDao.load(__key);
			synchronized (this) {
				product = productNew;
				product__resolvedKey = __key;
			}
		}
		return product;
	}

	/**
	 * Sets the to-one relationship and its key; null clears both.
	 */
	public void setProduct(Product entity) {
		synchronized (this) {
			this.product = entity;
			productId = entity == null ? null : entity.getId();
			product__resolvedKey = productId;
		}
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<TreatmentZone> getTreatmentZones() {
		// Queried by this task's id. The second null check inside the lock keeps the list already
		// published by another thread, so all callers share one list instance.
		if (treatmentZones == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TreatmentZoneDao targetDao = daoSession.getTreatmentZoneDao();
			List<TreatmentZone> treatmentZonesNew = targetDao
					._queryTask_TreatmentZones(id);
			synchronized (this) {
				if (treatmentZones == null) {
					treatmentZones = treatmentZonesNew;
				}
			}
		}
		return treatmentZones;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetTreatmentZones() {
		// Clearing the cache is the only way for the getter to see rows added or changed after the
		// first load.
		treatmentZones = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<Time> getTimes() {
		if (times == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TimeDao targetDao = daoSession.getTimeDao();
			// getPlannedTime and getEffectiveTime scan this cached list, so they keep seeing it
			// until resetTimes is called.
			List<Time> timesNew = targetDao._queryTask_Times(id);
			synchronized (this) {
				if (times == null) {
					times = timesNew;
				}
			}
		}
		return times;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetTimes() {
		times = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<CommentAllocation> getCommentAllocations() {
		if (commentAllocations == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			CommentAllocationDao targetDao = daoSession
					.getCommentAllocationDao();
			// writeXml and getCommentAllocation read this list; it is cached like the other
			// to-many lists.
			List<CommentAllocation> commentAllocationsNew = targetDao
					._queryTask_CommentAllocations(id);
			synchronized (this) {
				if (commentAllocations == null) {
					commentAllocations = commentAllocationsNew;
				}
			}
		}
		return commentAllocations;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetCommentAllocations() {
		commentAllocations = null;
	}

	/** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// myDao is set only by __setDaoSession, so delete, update and refresh all need an attached
		// task.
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

	/** Attaches this entity to a DAO session, or detaches it on null. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Session and DAO are set or cleared together. After detaching, relations already cached
		// are still returned, but an uncached relation or a changed key makes the getter throw.
		myDao = daoSession != null ? daoSession.getTaskDao() : null;
	}

	// KEEP METHODS - put your custom methods here
	@Override
	public String toString() {
		// Falls back to xmlId when there is no cultural practice, so the result is null if xmlId
		// is null as well.
		if (getCulturalPractice() != null) {
			return getCulturalPractice().toString();
		} else {
			return xmlId;
		}
	}

	@Override
	public void writeXml(XmlSerializer serializer) throws IOException {
		// All TSK attributes must be written before the first child tag, because XmlSerializer
		// accepts attributes only straight after startTag; new attributes belong above the DLT
		// element.
		serializer.startTag("", "TSK");
		serializer.attribute("", "A", xmlId);
		// Optional attributes are left out when the value or related object is missing. Related
		// objects are referenced by their xmlId, not by their database id.
		if (name != null) {
			serializer.attribute("", "B", name);
		}
		if (getCustomer() != null) {
			serializer.attribute("", "C", getCustomer().getXmlId());
		}
		if (getFarm() != null) {
			serializer.attribute("", "D", getFarm().getXmlId());
		}
		if (getPartField() != null) {
			serializer.attribute("", "E", getPartField().getXmlId());
		}
		if (getWorker() != null) {
			serializer.attribute("", "F", getWorker().getXmlId());
		}
		// Status is written as its decimal number; for example, STATUS_PAUSED gives "3".
		serializer.attribute("", "G", Byte.toString(status));
		
		serializer.attribute("", "H", "0"); // TODO: Sollen alle Aufträge mit Status "Aktiv" exportiert werden? 
		
		// DLT is written with constant attribute values, whatever the task's own data.
		serializer.startTag("", "DLT");
		serializer.attribute("", "A", "DFFF");
		serializer.attribute("", "B", "1");
		serializer.endTag("", "DLT");
		
		// Children follow in a fixed order: comment allocations, OTP, DAN, treatment zones, then
		// times.
		for (CommentAllocation comment : getCommentAllocations()){
			comment.writeXml(serializer);
		}
		
		// OTP appears only when there is a cultural practice; an operation technique on its own is
		// not written.
		if (getCulturalPractice() != null) {
			serializer.startTag("", "OTP");
			serializer.attribute("", "A", getCulturalPractice()
					.getXmlId());
			if (getOperationTechnique() != null) {
				serializer.attribute("", "B", getOperationTechnique()
						.getXmlId());
			}
			serializer.endTag("", "OTP");
		}
		// DAN takes A and C from the device, while B is a constant.
		if (getDevice() != null) {
			serializer.startTag("", "DAN");
			serializer.attribute("", "A", getDevice().getWorkingSetMasterName());
			serializer.attribute("", "B", "FFFFFFFFFFFFFFFF");
			serializer.attribute("", "C", getDevice().getXmlId());
			serializer.endTag("", "DAN");
		}
		// The lazy to-many getters run here, so writeXml needs an attached session unless these
		// lists were loaded earlier.
		for (TreatmentZone tz : getTreatmentZones()) {
			tz.writeXml(serializer);
		}
		for (Time time : getTimes()) {
			time.writeXml(serializer);
		}

		serializer.endTag("", "TSK");
	}

	/**
	 * compiles a group string from itself
	 */
	public String getGroup() {
		// Parts are appended with no separator. For example, part field "PF1", cultural practice
		// "CP2", worker "W3", no device and no zones give "PF1CP2W3".
		StringBuilder group = new StringBuilder();
		if (getPartField() != null) {
			group.append(getPartField().getXmlId());
		}
		if (getCulturalPractice() != null) {
			group.append(getCulturalPractice().getXmlId());
		}
		if (getWorker() != null) {
			group.append(getWorker().getXmlId());
		}
		if (getDevice() != null) {
			group.append(getDevice().getXmlId());
		}
		// Only each zone's process data variables and their direct children are added; variables
		// nested deeper do not change the string.
		if (getTreatmentZones() != null) {
			for (TreatmentZone treatmentZone : getTreatmentZones()) {
				if (treatmentZone.getProcessDataVariables() != null){
					for (ProcessDataVariable processDataAmount : treatmentZone.getProcessDataVariables()) {
						// Each amount adds "productXmlId:value", followed by its nested variables
						// in the same form. For example, product "PD1" with 50 and a nested "PD2"
						// with 3 give "PD1:50PD2:3".
						// A variable without a product adds only ":value".
						if (processDataAmount.getProduct() != null) group.append(processDataAmount.getProduct().getXmlId());
						group.append(":").append(processDataAmount.getValue());
						
						for (ProcessDataVariable processDataVariable : processDataAmount.getProcessDataVariables()) {
							if (processDataVariable.getProduct() != null) group.append(processDataVariable.getProduct().getXmlId());
							group.append(":").append(processDataVariable.getValue());
						}
					}
				}
			}
		}
		return group.toString();
	}

	/**
	 * Sorts Tasks by status and then by their string representation
	 */
	@Override
	public int compareTo(Task another) {
		// Example: status 2 against status 3 gives -1. With equal status, display texts "beet" and
		// "Carrot" are compared ignoring case, so "beet" sorts first.
		int result = 0;
		if (status > another.status) {
			result = 1;
		} else if (status < another.status) {
			result = -1;
		}

		if (result == 0) {
			result = toString().compareToIgnoreCase(another.toString());
		}
		return result;
	}

	public ProcessDataVariable getAmount() {
		// Returns the first process data variable of the default treatment zone, or null when the
		// zone is missing or has no variables; getProductGroups and getProcessDataVariables build
		// on this value.
		if (getDefaultTreatmentZone() != null
				&& getDefaultTreatmentZone().getProcessDataVariables().size() > 0) {
			return getDefaultTreatmentZone().getProcessDataVariables()
					.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Planned time for this task.
	 */
	public Time getPlannedTime() {
		// Returns the first Time of type 1 in the cached list order, or null if there is none;
		// later matches are ignored.
		for (Time time : getTimes()) {
			if (time.getType() == 1) {
				return time;
			}
		}
		return null;
	}

	/**
	 * Effective-time for this task.
	 */
	public Time getEffectiveTime() {
		// Same scan as getPlannedTime, matching type 4.
		for (Time time : getTimes()) {
			if (time.getType() == 4) {
				return time;
			}
		}
		return null;
	}
	
	/**
	 * Get all product groups in this tasks product usage.
	 */
	public List<ProductGroup> getProductGroups() {
		// Collects the product groups of the amount's child variables. contains keeps each group
		// once by equals, and variables without a product or group are skipped. The list is then
		// sorted by ProductGroup's natural order, and it is empty when there is no amount.
		List<ProductGroup> productGroups = new ArrayList<ProductGroup>();
		if (getAmount() != null) {
			for (ProcessDataVariable processDataAmount : getAmount()
					.getProcessDataVariables()) {
				if (processDataAmount.getProduct() != null
						&& processDataAmount.getProduct().getProductGroup() != null
						&& (!productGroups.contains(processDataAmount
								.getProduct().getProductGroup()))) {
					productGroups.add(processDataAmount.getProduct()
							.getProductGroup());
				}
			}
		}

		// sort product groups:
		Collections.sort(productGroups);

		return productGroups;
	}

	/**
	 * Get all process data amounts this task includes (may be a mix from
	 * several product groups).
	 */
	public List<ProcessDataVariable> getProcessDataVariables() {
		ArrayList<ProcessDataVariable> result = new ArrayList<ProcessDataVariable>();
		if (getAmount() != null) {
			// Resetting first makes the amount query its children again, so variables saved since
			// the last read are included. The result is a new list, so adding or removing items in
			// it leaves the amount's cached list unchanged.
			getAmount().resetProcessDataVariables();
			for (ProcessDataVariable pda : getAmount().getProcessDataVariables()) {
				result.add(pda);
			}
		}
		return result;
	}
	
	public CommentAllocation getComment() {
		// getComment, getArea and getPause all call getCommentAllocation with fixed coded-comment
		// ids.
		return getCommentAllocation("CCT1");
	}
	
	public CommentAllocation getArea() {
		return getCommentAllocation("CCT2");
	}
	
	public CommentAllocation getPause() {
		return getCommentAllocation("CCT3");
	}
	
	public CommentAllocation getCommentAllocation(String xmlId) {
		// Scans in list order and returns the first allocation whose coded comment has the given
		// xmlId. Allocations without a coded comment are skipped, and null means no match.
		for (CommentAllocation commentAllocation : getCommentAllocations()) {
			if (commentAllocation.getCodedComment() != null
					&& commentAllocation.getCodedComment().getXmlId()
							.equals(xmlId)) {
				return commentAllocation;
			}
		}
		return null;
	}

	// KEEP METHODS END

}
