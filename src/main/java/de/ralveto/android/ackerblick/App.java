/*
 * Sets up process-wide state when the app starts: it keeps a static reference to itself, makes
 * sure a device id is stored, initialises the map graphics, chains an uncaught-exception handler
 * in front of the platform default, and creates the part-field map layer with its label setting.
 * Database access goes through the static getDatabaseHelper, which passes that stored instance, so
 * it only works once onCreate has run. loadFieldFile hands a field file to the helper, calls each
 * reset method on it, saves its id in the preferences and refills the map layer from the helper's
 * part fields. createSession reopens the saved field file the same way, and close clears the layer
 * and releases the helper.
 */
package de.ralveto.android.ackerblick;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import de.ralveto.android.ackerblick.dao.DaoSession;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.DatabaseHelper;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.map.PartFieldLayer;

import java.util.UUID;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public class App extends Application {
	private final static String TAG = App.class.getSimpleName();
	
	/**
	 * Set in onCreate and null before that, so the static accessors depend on onCreate having run.
	 */
	private static App instance;
	private static final String DATABASE_NAME = "main.sqlite";
	private PartFieldLayer partFieldLayer;
	private Prefs mPrefs;

	
	public PartFieldLayer getPartFieldLayer() {
		return partFieldLayer;
	}
	
	public static App getInstance() {
		return instance;
	}
	
	public static DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(instance, DATABASE_NAME);
	}
	
	public static DaoSession getSession() {
		return getDatabaseHelper().getSession();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that the static accessors can be used by anything that runs
		// afterwards.
		instance = this;
		mPrefs = new Prefs(this);
		// make sure a device id is stored
		getDeviceId_2();
		
		AndroidGraphicFactory.createInstance(this);

		// Setup handler for uncaught exceptions.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		
		partFieldLayer=new PartFieldLayer(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Labels are hidden when the preference has never been set.
		partFieldLayer.setShowLabels(prefs.getBoolean(Prefs.KEY_PREF_MAP_LABEL, false));
	}
	
	private void closeDatabase() {
		partFieldLayer.clear();
		DatabaseHelper.releaseInstance();
	}

	/**
	 * open the last used database
	 */
	public void createSession() {
		// Loads the field file whose key loadFieldFile last saved in the preferences.
		loadFieldFile(getSession().getFieldFileDao().load(mPrefs.getCurrentFieldFile()));
	}
	
	public void loadFieldFile(FieldFile fieldFile) {
		// Everything after this line works on the object that setFieldFile returns, not on the
		// argument.
		fieldFile = getDatabaseHelper().setFieldFile(fieldFile);
		fieldFile.resetCodedCommentGroups();
		fieldFile.resetCodedComments();
		fieldFile.resetCropTypes();
		fieldFile.resetCropVarietys();
		fieldFile.resetCulturalPractices();
		fieldFile.resetCustomers();
		fieldFile.resetDataLogValues();
		fieldFile.resetDeviceElements();
		fieldFile.resetDeviceObjectReferences();
		fieldFile.resetDevices();
		fieldFile.resetFarms();
		fieldFile.resetOperationTechniques();
		fieldFile.resetOperTechPractices();
		fieldFile.resetPartFields();
		fieldFile.resetPositions();
		fieldFile.resetProcessDataVariables();
		fieldFile.resetProductGroups();
		fieldFile.resetProducts();
		fieldFile.resetTimes();
		fieldFile.resetTasks();
		fieldFile.resetTreatmentZones();
		fieldFile.resetValuePresentations();
		fieldFile.resetWorkers();
		// Saving the id lets createSession reopen this same field file later.
		mPrefs.setCurrentFieldFile(fieldFile.getId());
		// The layer is rebuilt only after the helper has been given the field file.
		createPartFieldLayer();
	}
	
	private void createPartFieldLayer() {
		// The layer is cleared first so that part fields from the previously loaded file do not
		// stay on the map.
		partFieldLayer.clear();
		for(PartField partField : getDatabaseHelper().getPartFields()) {
			partFieldLayer.add(partField);
		}
	}

	/**
	 * @return a deviceId
	 */
	public String getDeviceId_2() {
		Prefs prefs = new Prefs(this);
		String deviceId = prefs.getDeviceId();
		// An id is generated only when none is stored, so later calls return the same stored
		// value.
		if (deviceId == null) {
			deviceId = generateDeviceId();
			prefs.setDeviceId(deviceId);
		}
		return deviceId;
	}

	private String generateDeviceId() {
		// Settings.Secure.ANDROID_ID returns the unique Android device ID 
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is null, a random UUID is used instead; it stays the same afterwards
		// only because getDeviceId_2 stores it.
		if (deviceId == null) {
			// in case we could not receive an id from android device use a random UUID instead
			// but this is not very stable. This technique is only a fallback.
			deviceId = UUID.randomUUID().toString();
		}
		return deviceId;
	}

	/**
	 * close database to properly close database file 
	 */
	public void close() {
		closeDatabase();
	}

	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// Logging and saving are guarded so that a failure there still lets the call go on to
			// the saved default handler.
			try {
				Log.e(TAG, "Uncaught exception is: ", ex);

				ActivityHelper.saveException(instance, ex, "Uncaught exception", ex.getClass().getSimpleName());
			} catch (Exception e) {
				// do not let the exception handler throw an exception
			}
			
			//call original handler
	        androidDefaultUEH.uncaughtException(thread, ex);
		}
	};

	/**
	 * Stays null until onCreate assigns it.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	/**
	 * @return a version string that looks like "versionName, build versionnumber"
	 */
	public String getVersion() {
		try {
			// With versionName 4.0.1 and versionCode 40187 the result is "4.0.1, build 40187".
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName +
					", build " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the exception text is returned in place of the version string.
			return e.toString();
		}
	}

	/**
	 * @return user id if set, otherwise null
	 */
	public String getUserId_2() {
		// Returns null when the pref_user_id key is not set.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("pref_user_id", null);
	}
}
