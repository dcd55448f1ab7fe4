/*
 * Holds one process-wide greenDAO session over a writable SQLite database and serves as the app's
 * gateway to the stored field files. The constructor opens the database through
 * DatabaseOpenHelper, wraps it in MyDaoMaster and creates the session that every query method then
 * uses. releaseInstance closes the database and drops the singleton, so the next getInstance opens
 * it afresh. A current FieldFile, set through setFieldFile, scopes the part field, practice,
 * worker and device lists, so setFieldFile must run before those getters. The class also parses
 * documentation XML stored on part fields, deletes a field file's rows table by table, and on
 * first use imports a bundled demo archive as field file id 0.
 */
package de.ralveto.android.ackerblick.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.CulturalPractice;
import de.ralveto.android.ackerblick.dao.CulturalPracticeDao;
import de.ralveto.android.ackerblick.dao.DaoMaster;
import de.ralveto.android.ackerblick.dao.DaoSession;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.DeviceDao;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.MyDaoMaster;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.PartFieldDao;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.TaskDao;
import de.ralveto.android.ackerblick.dao.TreatmentZone;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.ackerblick.dao.WorkerDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.lingala.zip4j.exception.ZipException;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DatabaseHelper
{

	// ---------------------------------------------------------------------------------------------
	//
	// Static
	//
	// ---------------------------------------------------------------------------------------------

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Shared instance, created lazily by getInstance and cleared by releaseInstance.
	 */
	private static DatabaseHelper instance;

	/**
	 * Returns the shared helper and creates it on the first call. The context and dbName are only
	 * read on that first call, so a later call with a different name still gets the database that
	 * was opened first.
	 */
	public static DatabaseHelper getInstance(Context context, String dbName)
	{
		if (instance == null)
		{
			instance = new DatabaseHelper(context, dbName);
		}
		return instance;
	}

	// ---------------------------------------------------------------------------------------------
	//
	// Fields
	//
	// ---------------------------------------------------------------------------------------------

	private final Context mContext;
	private DaoMaster.OpenHelper mOpenHelper;
	private SQLiteDatabase mDatabase;
	private MyDaoMaster mDaoMaster;
	private DaoSession mSession;
	/**
	 * Reused for every loadSchlagDoku parse; it stays null if the factory cannot build a parser.
	 */
	private DocumentBuilder mDocumentBuilder;

	/**
	 * Placeholder entities with id -1, built lazily by the getDummy methods and kept for the life
	 * of this helper.
	 */
	private Device mDummyDevice;
	private Worker mDummyWorker;
	private CulturalPractice mDummyCulturalPractice;
	/**
	 * Field file whose id filters the list getters; it is null until setFieldFile is called.
	 */
	private FieldFile mCurrentFieldFile;

	// ---------------------------------------------------------------------------------------------
	//
	// Constructor
	//
	// ---------------------------------------------------------------------------------------------

	private DatabaseHelper(Context context, String dbName)
	{
		mContext = context;
		mOpenHelper = new DatabaseOpenHelper(context, dbName, null);
		// Getting a writable database here makes the open helper run onCreate or onUpgrade before
		// the DAO master is built on top of it.
		mDatabase = mOpenHelper.getWritableDatabase();
		mDaoMaster = new MyDaoMaster(mDatabase);
		mSession = mDaoMaster.newSession();

		// XML-Factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			mDocumentBuilder = dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------------
	//
	// Lifecycle
	//
	// ---------------------------------------------------------------------------------------------

	public static void releaseInstance()
	{
		if (instance != null)
		{
			instance.release();
		}
		// Nulling the field even when release was skipped lets the next getInstance build a fresh
		// helper with a newly opened database.
		instance = null;
	}

	private void release()
	{
		if (mSession != null)
		{
			// Clearing the session drops its cached entities before the session reference is
			// discarded.
			mSession.clear();
			mSession = null;

		}
		mDaoMaster = null;
		mDatabase = null;

		if (mOpenHelper != null)
		{
			// Closing the open helper closes the SQLite database it opened, so mDatabase is only
			// nulled and not closed separately.
			mOpenHelper.close();
			mOpenHelper = null;

		}
	}

	// ---------------------------------------------------------------------------------------------
	//
	// Getter / Setter
	//
	// ---------------------------------------------------------------------------------------------

	public DaoSession getSession()
	{
		return mSession;
	}

	/**
	 * Lists the part fields of the current field file, sorted by name. mCurrentFieldFile must be
	 * set first, or getId is called on null.
	 */
	public List<PartField> getPartFields()
	{
		WhereCondition where = PartFieldDao.Properties.FieldFileId.eq(mCurrentFieldFile.getId());
		return mSession.getPartFieldDao().queryBuilder().where(where).orderAsc(PartFieldDao.Properties.Name).list();
	}

	/**
	 * Uses the same field file scoping and name order as getPartFields.
	 */
	public List<CulturalPractice> getCulturalPractices()
	{
		WhereCondition where = CulturalPracticeDao.Properties.FieldFileId.eq(mCurrentFieldFile.getId());
		return mSession
				.getCulturalPracticeDao()
				.queryBuilder()
				.where(where)
				.orderAsc(CulturalPracticeDao.Properties.Name)
				.list();
	}

	public List<Worker> getWorkers()
	{
		WhereCondition where = WorkerDao.Properties.FieldFileId.eq(mCurrentFieldFile.getId());
		return mSession.getWorkerDao().queryBuilder().where(where).orderAsc(WorkerDao.Properties.Name).list();
	}

	public List<Device> getDevices()
	{
		WhereCondition where = DeviceDao.Properties.FieldFileId.eq(mCurrentFieldFile.getId());
		return mSession.getDeviceDao().queryBuilder().where(where).orderAsc(DeviceDao.Properties.Name).list();
	}

	/**
	 * Lazily builds a placeholder with id -1 whose name wraps the localized label in markers, so a
	 * label L becomes >>L<<.
	 */
	public CulturalPractice getDummyCulturalPractice()
	{
		if (mDummyCulturalPractice == null)
		{
			mDummyCulturalPractice = new CulturalPractice(-1L);
			mDummyCulturalPractice.setName(">>" + mContext.getString(R.string.cultural_practice) + "<<");
		}
		return mDummyCulturalPractice;
	}

	/**
	 * Uses the same placeholder scheme as getDummyCulturalPractice.
	 */
	public Worker getDummyWorker()
	{
		if (mDummyWorker == null)
		{
			mDummyWorker = new Worker(-1L);
			mDummyWorker.setName(">>" + mContext.getString(R.string.worker) + "<<");
		}
		return mDummyWorker;
	}

	public Device getDummyDevice()
	{
		if (mDummyDevice == null)
		{
			mDummyDevice = new Device(-1L);
			mDummyDevice.setName(">>" + mContext.getString(R.string.device) + "<<");
		}
		return mDummyDevice;
	}

	// ---------------------------------------------------------------------------------------------
	//
	// Dao-Methods
	//
	// ---------------------------------------------------------------------------------------------

	/**
	 * Deletes all data from database.
	 */
	public void deleteAll()
	{
		// The session is cleared first so cached entities do not outlive the dropped tables.
		mSession.clear();
		// Drops and then recreates every table. The true flags make the drop skip missing tables
		// and the create skip existing ones.
		DaoMaster.dropAllTables(mSession.getDatabase(), true);
		DaoMaster.createAllTables(mSession.getDatabase(), true);

		// The app is told to load a null field file, because the previous one no longer exists.
		App.getInstance().loadFieldFile(null);
	}

	/**
	 * Returns every task whose part field id equals id, in database order; no field file filter is
	 * applied.
	 */
	public List<Task> getTasksByPartField(long id)
	{
		return mSession
				.getTaskDao()
				.queryBuilder()
				.where(TaskDao.Properties.PartFieldId.eq(id))
				.list();
	}

	/**
	 * Each GRUPPE element becomes a DokuGroup named by its Name attribute, and each ZEILE element
	 * under it becomes a DokuLine built from WERT1, WERT2, WERT3 and W_KOMMENTAR. Null input or
	 * unparsable XML returns null, and XML without any GRUPPE returns an empty list.
	 */
	public ArrayList<PartField.DokuGroup> loadSchlagDoku(String xml)
	{
		if (xml != null)
		{
			try
			{
				InputSource is = new InputSource(new StringReader(xml));
				Document document = mDocumentBuilder.parse(is);
				document.normalize();

				// Get Doku-Groups
				NodeList groupNodes = document.getElementsByTagName("GRUPPE");
				ArrayList<PartField.DokuGroup> groups = new ArrayList<PartField.DokuGroup>(groupNodes.getLength());
				for (int i = 0; i < groupNodes.getLength(); i++)
				{
					Element groupElement = (Element) groupNodes.item(i);
					PartField.DokuGroup group = new PartField.DokuGroup();
					group.name = getAttribute(groupElement, "Name");

					// getElementsByTagName searches all descendants, so ZEILE elements nested
					// deeper inside the group are included too.
					NodeList lineNodes = groupElement.getElementsByTagName("ZEILE");
					group.rows = new ArrayList<PartField.DokuLine>(lineNodes.getLength());
					for (int j = 0; j < lineNodes.getLength(); j++)
					{
						Element rowElement = (Element) lineNodes.item(j);
						PartField.DokuLine line = new PartField.DokuLine();
						line.value1 = getAttribute(rowElement, "WERT1");
						line.value2 = getAttribute(rowElement, "WERT2");
						line.value3 = getAttribute(rowElement, "WERT3");
						line.comment = getAttribute(rowElement, "W_KOMMENTAR");
						group.rows.add(line);
					}
					groups.add(group);
				}
				return groups;
			}
			catch (SAXException | IOException e)
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns null for a missing attribute, because DOM getAttribute on its own cannot tell a
	 * missing attribute from an empty one.
	 */
	private String getAttribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Removes every row tied to the field file from each listed table, but not the FieldFile row
	 * itself. Each table must have a fieldFileId property, or deleteDao throws.
	 */
	public void deleteFieldFile(FieldFile fieldFile)
	{

		deleteDao(mSession.getCropTypeDao(), fieldFile);
		deleteDao(mSession.getCropVarietyDao(), fieldFile);
		deleteDao(mSession.getCulturalPracticeDao(), fieldFile);
		deleteDao(mSession.getCustomerDao(), fieldFile);
		deleteDao(mSession.getDeviceDao(), fieldFile);
		deleteDao(mSession.getFarmDao(), fieldFile);
		deleteDao(mSession.getOperationTechniqueDao(), fieldFile);
		deleteDao(mSession.getOperTechPracticeDao(), fieldFile);
		deleteDao(mSession.getPartFieldDao(), fieldFile);
		deleteDao(mSession.getProcessDataVariableDao(), fieldFile);
		deleteDao(mSession.getProductDao(), fieldFile);
		deleteDao(mSession.getProductGroupDao(), fieldFile);
		deleteDao(mSession.getTaskDao(), fieldFile);
		deleteDao(mSession.getTreatmentZoneDao(), fieldFile);
		deleteDao(mSession.getValuePresentationDao(), fieldFile);
		deleteDao(mSession.getWorkerDao(), fieldFile);

		deleteDao(mSession.getCommentAllocationDao(), fieldFile);
		deleteDao(mSession.getCodedCommentDao(), fieldFile);
		deleteDao(mSession.getCodedCommentListValueDao(), fieldFile);
		deleteDao(mSession.getCodedCommentGroupDao(), fieldFile);
	}

	/**
	 * Scans the DAO's property list for the one named fieldFileId and bulk-deletes the matching
	 * rows in SQL. executeDeleteWithoutDetachingEntities leaves the session cache untouched, so
	 * already loaded objects of that field file stay in memory.
	 */
	private void deleteDao(AbstractDao<?, ?> dao, FieldFile fieldFile)
	{
		// Select properties of FieldFile Id
		Property fkProperty = null;
		for (Property prop : dao.getProperties())
		{
			if ("fieldFileId".equals(prop.name))
			{
				fkProperty = prop;
				break;
			}
		}
		if (fkProperty == null)
		{
			// The AssertionError marks a table listed in deleteFieldFile that has no fieldFileId
			// column.
			throw new AssertionError(dao.getClass().getSimpleName() + " has not Property [fieldFileId]");
		}

		// Do the delete
		WhereCondition cond = fkProperty.eq(fieldFile.getId());
		dao.queryBuilder().where(cond).buildDelete().executeDeleteWithoutDetachingEntities();

	}

	/**
	 * Makes fieldFile current and returns it. For null it falls back to the demo field file, and
	 * if that import throws, the current field file becomes null.
	 */
	public FieldFile setFieldFile(FieldFile fieldFile)
	{
		FieldFile result = fieldFile;
		if (result == null)
		{
			try
			{
				result = importDemoFieldFile();
			}
			catch (Exception e)
			{
				result = null;
			}
		}
		mCurrentFieldFile = result;
		return result;
	}

	public FieldFile getFieldFile()
	{
		return mCurrentFieldFile;
	}

	/**
	 * First checks, if the demo-Flurdatei is already imported. If not, imports it.
	 *
	 * @return The demo-Flurdatei
	 * @throws IOException
	 * @throws ZipException
	 */
	public FieldFile importDemoFieldFile() throws IOException, ZipException
	{
		// Id 0 is reserved for the demo, so finding that row means the demo was already imported
		// and the import is skipped.
		FieldFile result = mSession.getFieldFileDao().load(0L);
		if (result == null)
		{
			Calendar cal = Calendar.getInstance();
			result = new FieldFile(0L);
			result.setFileSize(0L);
			result.setName("Demo");
			// The harvest year, import date and file date all come from the moment of import.
			result.setHarvestYear(String.valueOf(cal.get(Calendar.YEAR)));
			result.setFileName("demo.zip");
			result.setImportDate(cal.getTime());
			result.setFileDate(cal.getTime());
			result.setStatus("running");

			// Open Demo.zip from ressources
			InputStream is = mContext.getResources().openRawResource(R.raw.demo);
			FileOutputStream fos = mContext.openFileOutput("demo.zip", Context.MODE_PRIVATE);
			byte[] buf = new byte[1024];
			int len;

			try
			{
				// Read the bytes into buffer and save to new file
				while ((len = is.read(buf)) > 0)
				{
					fos.write(buf, 0, len);
				}

			}
			finally
			{
				is.close();
				fos.close();
			}

			File demoFile = new File(mContext.getFilesDir(), "demo.zip");
			// The reader fills the given FieldFile before it is inserted, so the FieldFile row is
			// only written once its content was imported without an exception.
			ImportReader reader = new ImportReader();
			reader.setFieldFile(result);
			reader.importAckerblick(demoFile);
			mSession.getFieldFileDao().insert(result);
		}
		return result;
	}

	/**
	 * Creates a process data variable with DDI FFFF and the given value, linked to the zone, the
	 * current field file and that file's amount product. It inserts the variable and appends it to
	 * the zone's cached list, so callers see it without reloading.
	 */
	public ProcessDataVariable createDefaultPdv(TreatmentZone tz, long value)
	{
		List<ProcessDataVariable> variables = tz.getProcessDataVariables();
		ProcessDataVariable pdv = new ProcessDataVariable();
		pdv.setDdi("FFFF");
		pdv.setValue(value);
		pdv.setProduct(App.getDatabaseHelper().getFieldFile().getAmountProduct());
		pdv.modify();
		pdv.setTreatmentZone(tz);
		pdv.setFieldFile(App.getDatabaseHelper().getFieldFile());
		App.getSession().getProcessDataVariableDao().insert(pdv);
		variables.add(pdv);
		return pdv;

	}

}
