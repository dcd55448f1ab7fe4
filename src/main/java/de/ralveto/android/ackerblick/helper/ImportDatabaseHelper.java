/*
 * Looks up imported records by their XML identifier within one field file, one entity type at a
 * time. The constructor takes the DAO session from the given DatabaseHelper and builds one
 * two-parameter greenDAO query per entity type. Each public getter passes its query to one generic
 * lookup, which binds the id and field file id, runs the query and returns nothing, the single
 * match, or an SQLException when the pair is not unique. The queries are built once and reused, so
 * every lookup overwrites the parameters left by the one before.
 */
package de.ralveto.android.ackerblick.helper;

import android.text.TextUtils;

import de.ralveto.android.ackerblick.dao.CodedComment;
import de.ralveto.android.ackerblick.dao.CodedCommentDao;
import de.ralveto.android.ackerblick.dao.CodedCommentGroup;
import de.ralveto.android.ackerblick.dao.CodedCommentGroupDao;
import de.ralveto.android.ackerblick.dao.CodedCommentListValue;
import de.ralveto.android.ackerblick.dao.CodedCommentListValueDao;
import de.ralveto.android.ackerblick.dao.CropType;
import de.ralveto.android.ackerblick.dao.CropTypeDao;
import de.ralveto.android.ackerblick.dao.CropVariety;
import de.ralveto.android.ackerblick.dao.CropVarietyDao;
import de.ralveto.android.ackerblick.dao.CulturalPractice;
import de.ralveto.android.ackerblick.dao.CulturalPracticeDao;
import de.ralveto.android.ackerblick.dao.Customer;
import de.ralveto.android.ackerblick.dao.CustomerDao;
import de.ralveto.android.ackerblick.dao.DaoSession;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.DeviceDao;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ackerblick.dao.Farm;
import de.ralveto.android.ackerblick.dao.FarmDao;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.PartFieldDao;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductDao;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.ProductGroupDao;
import de.ralveto.android.ackerblick.dao.ValuePresentation;
import de.ralveto.android.ackerblick.dao.ValuePresentationDao;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.ackerblick.dao.WorkerDao;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Callers use this to resolve XML references during an import, such as a part field pointing to
 * its farm by id, into entities already stored for the same field file.
 */
public class ImportDatabaseHelper {
	
	private final DatabaseHelper databaseHelper;
	/**
	 * Session whose DAOs supply the query builders. It is only used while the constructor builds
	 * the queries.
	 */
	private final DaoSession mSession;
	
	/**
	 * Each query filters on XmlId (parameter 0) and FieldFileId (parameter 1). The empty string
	 * and 0 passed in the constructor are only there to create those parameter slots, and every
	 * lookup replaces them before the query runs.
	 */
	private final Query<Customer> qCustomer;
	private final Query<Device> qDevice;
	private final Query<ProductGroup> qProductGroup;
	private final Query<Farm> qFarm;
	private final Query<CropType> qCropType;
	private final Query<CropVariety> qCropVariety;
	private final Query<PartField> qPartField;
	private final Query<Worker> qWorker;
	private final Query<CulturalPractice> qCulturalPractice;
	private final Query<Product> qProduct;
	private final Query<ValuePresentation> qValuePresentation;
	private final Query<CodedComment> qCodedComment;
	private final Query<CodedCommentGroup> qCodedCommentGroup;
	private final Query<CodedCommentListValue> qCodedCommentListValue;
	
	/**
	 * Package-private, so only code in this package creates the helper. All fourteen queries are
	 * built here once, so later lookups only rebind parameters and do not rebuild the SQL.
	 */
	ImportDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
		
		mSession = databaseHelper.getSession();
		
		// Prebuilt queries; parameter 0 (xml id) and 1 (field file id) are set on each lookup
		qCustomer 		= mSession.getCustomerDao().queryBuilder().where(
				CustomerDao.Properties.XmlId.eq(""),
				CustomerDao.Properties.FieldFileId.eq(0)
				).build();
		
		qDevice			= mSession.getDeviceDao().queryBuilder().where(
				DeviceDao.Properties.XmlId.eq(""), 
				DeviceDao.Properties.FieldFileId.eq(0)
				).build();
		
		qProductGroup 	= mSession.getProductGroupDao().queryBuilder().where(
				ProductGroupDao.Properties.XmlId.eq(""), 
				ProductGroupDao.Properties.FieldFileId.eq(0)
				).build();
		
		qFarm 			= mSession.getFarmDao().queryBuilder().where(
				FarmDao.Properties.XmlId.eq(""), 
				FarmDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCropType 		= mSession.getCropTypeDao().queryBuilder().where(
				CropTypeDao.Properties.XmlId.eq(""), 
				CropTypeDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCropVariety 	= mSession.getCropVarietyDao().queryBuilder().where(
				CropVarietyDao.Properties.XmlId.eq(""), 
				CropVarietyDao.Properties.FieldFileId.eq(0)
				).build();
		
		qPartField 		= mSession.getPartFieldDao().queryBuilder().where(
				PartFieldDao.Properties.XmlId.eq(""), 
				PartFieldDao.Properties.FieldFileId.eq(0)
				).build();
		
		qWorker 		= mSession.getWorkerDao().queryBuilder().where(
				WorkerDao.Properties.XmlId.eq(""), 
				WorkerDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCulturalPractice = mSession.getCulturalPracticeDao().queryBuilder().where(
				CulturalPracticeDao.Properties.XmlId.eq(""), 
				CulturalPracticeDao.Properties.FieldFileId.eq(0)
				).build();
		
		qProduct 		= mSession.getProductDao().queryBuilder().where(
				ProductDao.Properties.XmlId.eq(""), 
				ProductDao.Properties.FieldFileId.eq(0)
				).build();
		
		qValuePresentation = mSession.getValuePresentationDao().queryBuilder().where(
				ValuePresentationDao.Properties.XmlId.eq(""), 
				ValuePresentationDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCodedComment = mSession.getCodedCommentDao().queryBuilder().where(
				CodedCommentDao.Properties.XmlId.eq(""), 
				CodedCommentDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCodedCommentGroup = mSession.getCodedCommentGroupDao().queryBuilder().where(
				CodedCommentGroupDao.Properties.XmlId.eq(""), 
				CodedCommentGroupDao.Properties.FieldFileId.eq(0)
				).build();
		
		qCodedCommentListValue = mSession.getCodedCommentListValueDao().queryBuilder().where(
				CodedCommentListValueDao.Properties.XmlId.eq(""), 
				CodedCommentListValueDao.Properties.FieldFileId.eq(0)
				).build();

	}
	
	/**
	 * Takes a primitive long, so this getter cannot receive a null field file id.
	 */
	public Customer getCustomer(String xmlId, long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCustomer, xmlId, fieldFileId);
	}
	
	/**
	 * The Long argument is unboxed into loadEntityByXmlId's long parameter, so passing null throws
	 * a NullPointerException before any query runs. The same applies to every getter below that
	 * takes a Long.
	 */
	public ProductGroup getProductGroup(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qProductGroup, xmlId, fieldFileId);
	}
	
	public Farm getFarm(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qFarm, xmlId, fieldFileId);
	}
	
	public CropType getCropType(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCropType, xmlId, fieldFileId);
	}
	
	public CropVariety getCropVariety(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCropVariety, xmlId, fieldFileId);
	}
	
	public PartField getPartField(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qPartField, xmlId, fieldFileId);
	}
	
	public Worker getWorker(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qWorker, xmlId, fieldFileId);
	}
	
	public CulturalPractice getCulturalPractice(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCulturalPractice, xmlId, fieldFileId);
	}
	
	public Product getProduct(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qProduct, xmlId, fieldFileId);
	}
	
	public ValuePresentation getValuePresentation(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qValuePresentation, xmlId, fieldFileId);
	}
	
	public Device getDevice(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qDevice, xmlId, fieldFileId);
	}
	
	public CodedComment getCodedComment(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCodedComment, xmlId, fieldFileId);
	}
	
	public CodedCommentGroup getCodedCommentGroup(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCodedCommentGroup, xmlId, fieldFileId);
	}
	
	public CodedCommentListValue getCodedCommentListValue(String xmlId, Long fieldFileId) throws SQLException {
		return loadEntityByXmlId(qCodedCommentListValue, xmlId, fieldFileId);
	}
	
	/**
	 * Expects the pair (xmlId, fieldFileId) to identify at most one row of the query's entity
	 * type, and returns null when no reference is given.
	 */
	private <T extends Entity> T loadEntityByXmlId(Query<T> query, String xmlId, long fieldFileId) throws SQLException {
		// A missing reference is treated like an unresolved one: the caller gets null and no query
		// is run.
		if (xmlId == null)
			return null;
		
		// The trimmed copy is used only to reject blank ids such as "   ". The query below still
		// binds the original string, so a stored id matches only with the same surrounding
		// whitespace.
		String trimmedId = xmlId.trim();
		if (TextUtils.isEmpty(trimmedId))
			return null;
		
		// Both parameters are set on every call because the query object is shared. A value left
		// from an earlier lookup would otherwise restrict this one, so calls on one helper must
		// not interleave.
		query.setParameter(0, xmlId);
		query.setParameter(1, fieldFileId);
		// list() is used rather than a unique-result call so that the code can count the matches
		// itself and report that count.
		List<T> result =  query.list();
		// The size picks the outcome. For example, 0 rows returns null, 1 row returns that entity,
		// and 2 rows throws "Expected unique result, but count was 2".
		switch (result.size()) {
		case 0:
			return null;
		case 1:
			return result.get(0);
		default:
			// Duplicate XmlId values within one field file are treated as a data error rather than
			// resolved by picking one row, so the import stops instead of linking to an arbitrary
			// record.
			throw new SQLException("Expected unique result, but count was " + result.size());
		}
	}
}
