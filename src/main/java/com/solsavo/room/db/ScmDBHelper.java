/*
 * Room database singleton that, on its first build, replaces the on-device database file with a
 * copy packaged in the app's assets unless shared preferences record version 18, and then exposes
 * DAOs plus many lookup and save helpers. Most read helpers submit one query to a fresh
 * single-thread executor and block on future.get(), returning "", 0, false or null when the task
 * throws or the wait is interrupted. Write helpers either call a DAO directly on the caller's
 * thread or submit it without waiting. Several lookups lazily fill process-wide maps held by
 * GlobalAccess (labels, feature flags, a key map), and some save and clear methods empty those
 * maps so the next read reloads them. Every helper reaches the database through
 * getInstance(appContext), and appContext is set only by getInstance.
 */
package com.solsavo.room.db;

import app.dao.ApiUpdationDao;
import app.dao.ControlDao;
import app.dao.DynamicUrlDao;
import app.dao.FeatureDao;
import app.dao.GuestRightDao;
import app.dao.HideShowStatusDao;
import app.dao.MaintenanceDao;
import app.dao.MasterUrlDao;
import app.dao.MellaVexDao;
import app.dao.ScmDao;
import app.dao.ValidationStatusDao;

import app.util.AppLog;
import app.util.Utils;

import app.entity.ValidationStatus;
import app.model.ApiUpdation;
import app.model.Attribute;
import app.model.Billing;
import app.model.Config;
import entity.AccountRecord;
import entity.ErrorMessage;
import entity.LabelEntity;
import entity.MasterUrlEntity;
import models.SavingTip;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/***
 * The SCMDbHelper provides functionality opening database, closing database,
 * insert and delete row.
 */
public abstract class ScmDBHelper extends RoomDatabase {

	/**
	 * Absolute path of the database file, reassigned on every buildDatabase call;
	 * copyDatabaseFromAssets writes to this path, so it must be set before any copy.
	 */
	private static String dbPath;

	private static Object lock = new Object();

	/**
	 * Context from the latest getInstance call; the version check, deleteDatabase and every
	 * instance helper read it.
	 */
	private static Context appContext;

	/**
	 * The shared database; null until the first build and again after closeDatabase, in which case
	 * the next getInstance rebuilds it and reruns the version check.
	 */
	private static ScmDBHelper instance;

	private List items = new ArrayList();
	/**
	 * Reads the int stored under PREVIOUS_DB_VERSION (once for the log, once for the test); only
	 * the value 18, which createDatabase writes, counts as current, so any other stored value
	 * leads to recreation.
	 */
	private static boolean isDbVersionCurrent() {
		boolean status=false;
		AppLog.error("ScmDBHelper", "stored data "+SharedprefStorage.getInstance(appContext).getInt("PREVIOUS_DB_VERSION"));
		if(SharedprefStorage.getInstance(appContext).getInt("PREVIOUS_DB_VERSION")==18){
			status=true;
		}

		return status;
	}
	private static void deleteDatabase(){
		// Context.deleteDatabase returns false when there is no file to delete; the result is only
		// logged.
		boolean status=appContext.deleteDatabase(ScmAppSettings.utilities.getDatabaseName());
		AppLog.error("ScmDBHelper", "SYstem data deleted "+status);
	}
	/**
	 * Streams the asset named like the database into dbPath in 1 KB chunks, creating parent
	 * directories first.
	 */
	private static void copyDatabaseFromAssets(Context context) throws IOException {
		InputStream inputStream = context.getAssets().open(ScmAppSettings.utilities.getDatabaseName());
		File outFile = new File(dbPath);
		File parent = outFile.getParentFile();
		parent.mkdirs();
		outFile.createNewFile();
		// The stream is opened in append mode, so the old file has to be deleted beforehand;
		// createDatabase calls deleteDatabase right before this copy for that reason.
		FileOutputStream fileOutputStream = new FileOutputStream(outFile,true);
		int length = -1;
		byte[] buffer = new byte[1024];

		// The loop ends when read returns -1 at end of stream, or 0.
		while ((length = inputStream.read(buffer)) > 0) {
			fileOutputStream.write(buffer, 0, length);
		}

		fileOutputStream.flush();
		fileOutputStream.close();
		inputStream.close();
		AppLog.error("ScmDBHelper", "File copied");
	}
	/**
	 * Order matters: the version is stored first, then the old file is deleted and the asset is
	 * copied. Because the version is written before the copy, an exception from the delete or copy
	 * is only printed, and the next build reads 18 and does not retry.
	 */
	private static void createDatabase(Context context) {
		try {
			SharedprefStorage.getInstance(context).putInt("PREVIOUS_DB_VERSION", 18);
			deleteDatabase();
			copyDatabaseFromAssets(context);
			AppLog.error("ScmDBHelper", "create Data base");
			// The build date is stored under the multilingual update key; when it is null or
			// empty, a fixed fallback timestamp is stored under the same key instead.
			String dateTime = Utils.getBuildDate(context);
			if(dateTime!=null && !dateTime.isEmpty())
				SharedprefStorage.getInstance(context).putString(ScmAppSettings.utilities.getMultilingualUpdateKey(),dateTime);
			else
				SharedprefStorage.getInstance(context).putString(ScmAppSettings.utilities.getMultilingualUpdateKey(),"03/21/2018 03:38:01");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static ScmDBHelper buildDatabase(final Context context) {
		// dbPath is refreshed even when the instance already exists, so a later recreation writes
		// to the path for the current context.
		dbPath=context.getDatabasePath(ScmAppSettings.utilities.getDatabaseName()).getAbsolutePath();

		if (instance == null) {
			// Only on the first build (instance null) is the stored version checked, and the file
			// is possibly replaced, before Room opens it.
			if(!isDbVersionCurrent()){
				createDatabase(context);
			}
			// allowMainThreadQueries lets the save and clear helpers below run their DAO calls
			// directly on the caller's thread, which Room otherwise rejects.
			instance = Room.databaseBuilder(context.getApplicationContext(), ScmDBHelper.class,
					ScmAppSettings.utilities.getDatabaseName()).allowMainThreadQueries().build();
		}
		return instance;
	}

	/**
	 * Room generates implementations of these getters. Their names do not match the DAO types they
	 * return (for example, getHelpTextDao returns ValidationStatusDao), so check the return type
	 * when tracing which DAO a helper uses.
	 */
	public abstract ApiUpdationDao getApiUpdationDao();

	public abstract DynamicUrlDao getBillingDao();

	public abstract GuestRightDao getAttributeDao();

	public abstract HideShowStatusDao getConfigDao();

	public abstract FeatureDao getLanguageDao();

	public abstract ControlDao getSecurityDao();

	public abstract MaintenanceDao getErrorMessageDao();

	public abstract MasterUrlDao getMasterUrlDao();

	public abstract MellaVexDao getTypeDao();

	public abstract ScmDao getValidationDao();

	public abstract ValidationStatusDao getHelpTextDao();

	/**
	 * Get single instance of SCMDBHelper .
	 *
	 * @param context
	 *            Context of the activity or service that initializes the
	 *            connection to the database.
	 *
	 * @return SCMDBHelper instance for read write database.
	 */

	public static synchronized ScmDBHelper getInstance(Context context) {
		// The stored context is replaced on every call, even when the instance already exists, and
		// the instance helpers use whichever context was passed last.
		appContext = context;

		if (instance == null) {
			synchronized (lock) {

				AppLog.error("ScmDBHelper" , "Object created of SCMDbHelper");

				// The method is synchronized on the class, so only one thread can run this build
				// at a time; buildDatabase checks for null again on its own.
				instance = buildDatabase(appContext);
			}
		}
		return instance;
	}

	/**
	 * Returns the text for the key in the app language, or the key itself
	 * when no text is stored.
	 */
	public static String getTranslatedText(final Context context, final String key) {
		// Static variant that reads the app language from preferences through GlobalAccess's
		// application context, not the passed context, and hands it to getConfigValue, which
		// starts and waits on its own executor inside this task.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String text = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				String lang = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
						.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

				String validationMsg = getInstance(context).getConfigValue(key, lang);
				String text = "";
				text = validationMsg;
				// getConfigValue never returns null, so the trim is safe. For key K with stored
				// text " Pay " this returns "Pay"; with nothing stored it returns K itself.
				if (validationMsg.trim().length() > 0) {
					text = validationMsg.trim();
				}
				else
				{
					text = key;
				}

				return text;
			}
		});
		// shutdown lets the submitted task finish and then ends the worker thread; without it
		// every call would leave an idle thread alive. The same pattern repeats in each helper
		// below.
		executorService.shutdown();

		try {
			// Blocks the caller until the task finishes. On interruption the flag is restored, and
			// on a task exception the trace is printed; in both cases the initial "" is returned.
			text = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return text;
	}

	/**
	 * This method returns security_Level.
	 *
	 */

	public String getSecurityLevel(final String id) {
		// Returns the value of the first help-text row for id with key "Security_Level", or ""
		// when there is none; getSpecialCharacter, getUppercase, getType, getMultiLingual,
		// getAlphabet, getNumber and get8To15Characters follow the same shape with other keys.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, "Security_Level");
				String security_Level = "";
				if (items != null && items.size() > 0) {
					security_Level = items.get(0).getValue();
				}
				return security_Level;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method returns special character.
	 *
	 */
	public String getSpecialCharacter(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, "Special_Character");
				String security_Level = "";
				if (items != null && items.size() > 0) {
					security_Level = items.get(0).getValue();
				}
				return security_Level;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * Free up resources allocated for this database connection.
	 *
	 */
	public void closeDatabase() {

		if (instance != null) {
			// The instance is non-null here, so getInstance just returns it for the isOpen log.
			// After close the field is nulled so that the next getInstance builds afresh.
			AppLog.error("ScmDBHelper" ,"IS db Open " + getInstance(appContext).isOpen());
			instance.close();
			instance = null;
		}
	}

	/**
	 * This method returns uppercase.
	 *
	 */
	public String getUppercase(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, "Uppercase");
				String uppercase = "";
				if (items != null && items.size() > 0) {
					uppercase = items.get(0).getValue();
				}
				return uppercase;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	public void saveAttributes(List attributes) {
		// Runs on the caller's thread, which allowMainThreadQueries permits.
		getInstance(appContext).getAttributeDao().insertAll(attributes);
	}

	/**
	 * This method saved getTranslation.
	 *
	 */

	public void saveTranslation(String id) {

		ApiUpdation itemLanguageTranslation = new ApiUpdation();
		// The value comes from getTranslation, the master-id key map, so an id missing from that
		// map is saved with "" as its last-updated value; getBillingValue reads these rows back by
		// master id.
		itemLanguageTranslation.setLastUpdated(getTranslation(id));
		itemLanguageTranslation.setMasterId(id);
		getInstance(appContext).getApiUpdationDao().insertAll(itemLanguageTranslation);
	}

	public void clearAttributes() {
		// Fire-and-forget: the caller does not wait, and because each call gets its own thread,
		// two such writes issued back to back may run in either order. An exception stays in the
		// discarded Future and is never reported.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				ScmDBHelper.getInstance(appContext).getValidationDao().deleteAll();
				return null;
			}
		});
		executorService.shutdown();
	}

	public void updateValidations(String id, String helpText, String pattern, ArrayList invalidValues, String tip) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				// Stamps the id, help text, pattern and tip onto each element of the caller's list
				// on the worker thread before inserting the whole list; elements must be
				// SavingTip, or the cast fails inside the task unseen.
				for (SavingTip tipp : (ArrayList<SavingTip>) invalidValues){
					tipp.setUserId(id);
					tipp.setUserAccountNumber(helpText);
					tipp.setType(pattern);
					tipp.setLanguageCode(tip);
				}
				ScmDBHelper.getInstance(appContext).getValidationDao().insertAll(invalidValues);
				return null;
			}
		});
		executorService.shutdown();

	}

	public void deleteValidations(String controlId, String language, String tip) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				// Same fire-and-forget pattern as clearAttributes; the deletion may still be
				// pending when this method returns.
				ScmDBHelper.getInstance(appContext).getValidationDao().deleteByKeys(controlId,language,tip);
				return null;
			}
		});
		executorService.shutdown();
	}

	/**
	 * This method saved saveErrorMessage.
	 *
	 */
	public void saveErrorMessage(ErrorMessage entry) {
		getInstance(appContext).getErrorMessageDao().insertAll(entry);
	}

	public void clearConfigs() {
		// Emptying the feature-flag map makes the next isConfigEnabled reload it from the
		// now-empty table until saveConfigs runs.
		getInstance(appContext).getConfigDao().deleteAll();
		GlobalAccess.getInstance().getSelectedItems().clear();
	}

	/**
	 * This method saved saveTypes.
	 *
	 */
	public void saveTypes(List types) {
		getInstance(appContext).getMasterUrlDao().insertAll(types);
	}

	public void updateAttributes(String flag, String controlId, String language) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				ScmDBHelper.getInstance(appContext).getValidationDao().updateByKeys(flag,controlId,language);
				return null;
			}
		});
		executorService.shutdown();

	}

	public void saveLanguages(ArrayList languages) {
		getInstance(appContext).getTypeDao().insertAll(languages);
	}

	public void clearValidations() {
		getInstance(appContext).getSecurityDao().deleteAll();
	}

	/**
	 * This method saved saveLanguageList.
	 *
	 */
	public void saveLanguageList(List languages) {
		// The label cache is cleared before and after the insert; because getConfigValue refills
		// it lazily, the second clear drops entries another thread may have loaded from the old
		// rows during the insert.
		GlobalAccess.getInstance().getCache().clear();
		getInstance(appContext).getLanguageDao().insertAll(languages);
		GlobalAccess.getInstance().getCache().clear();
	}

	public void clearErrorMessages() {
		getInstance(appContext).getErrorMessageDao().deleteAll();
	}

	public int countValidations(String controlId, String language) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Integer> future = executorService.submit(new Callable<Integer>() {
			@Override
			public Integer call() {
				// Blocking count; 0 is returned both when nothing matches and when the task fails.
				return ScmDBHelper.getInstance(appContext).getSecurityDao().countByLanguage(controlId,language);
			}
		});
		executorService.shutdown();
		int count = 0;

		try {
			count = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return count;
	}

	public void clearTypes() {
		getInstance(appContext).getMasterUrlDao().deleteAll();
	}

	/***
	 * This method use to check the row exist or not .
	 *
	 * @param id
	 * @param liveMode
	 * @return int how many times row is exist or not in database.
	 */

	public int countAttributes(String id, String liveMode) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Integer> future = executorService.submit(new Callable<Integer>() {
			@Override
			public Integer call() {
				// Counts rows for id and liveMode through countByIdAndLanguage; same 0-on-failure
				// rule as countValidations.
				return ScmDBHelper.getInstance(appContext).getSecurityDao().countByIdAndLanguage(id,liveMode);
			}
		});
		executorService.shutdown();
		int count = 0;

		try {
			count = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return count;
	}

	public void clearBillings() {
		getInstance(appContext).getAttributeDao().deleteAll();
	}

	public int countConfigs(String controlId, String field, String description, String errorMessage) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Integer> future = executorService.submit(new Callable<Integer>() {
			@Override
			public Integer call() {
				// Despite the method name, this runs updateText with the four values and returns
				// its int result, or 0 on failure.
				return ScmDBHelper.getInstance(appContext).getSecurityDao().updateText(controlId,field,description,errorMessage);

			}
		});
		executorService.shutdown();
		int count = 0;

		try {
			count = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return count;
	}

	public void clearSecurity() {
		getInstance(appContext).getBillingDao().deleteAll();
	}

	public void updateSecurity(String glow, String alphabet, String pattern, String number, String uppercase) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				// Submitted without waiting, like the other update helpers, so the caller cannot
				// observe completion.
				ScmDBHelper.getInstance(appContext).getValidationDao().updateValues(glow, alphabet,pattern,number,uppercase);
				return null;
			}
		});
		executorService.shutdown();
	}

	public void clearHelpTexts() {
		getInstance(appContext).getHelpTextDao().deleteAll();
	}

	public void updateConfig(String controlId, boolean status, String description, String errorMessage,
											  String glow, String alphabet) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Callable<Void>() {
			@Override
			public Void call() {
				// The boolean is stored as the string "1" for true and "0" for false.
				String flag= status?"1":"0";

				ScmDBHelper.getInstance(appContext).getValidationDao().insertEntry(controlId,flag,description,
						errorMessage,glow,alphabet);
				return null;
			}
		});
		executorService.shutdown();

	}

	public void clearLanguages() {
		getInstance(appContext).getLanguageDao().deleteAll();
		// The label cache is cleared along with the table so getConfigValue stops serving removed
		// labels.
		GlobalAccess.getInstance().getCache().clear();
	}

	public int countLanguages(String id, boolean eye) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Integer> future = executorService.submit(new Callable<Integer>() {
			@Override
			public Integer call() {
				// Returns the int from updateFlag(id, eye), or 0 on failure.
				return ScmDBHelper.getInstance(appContext).getSecurityDao().updateFlag(id,eye);
			}
		});
		executorService.shutdown();
		int count = 0;

		try {
			count = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return count;
	}

	/**
	 * This method use to get all the attribute values.
	 *
	 * @return return all attribute in reversed order.
	 */

	public ArrayList getAttributeList(String id, String guest, String glow) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<ArrayList> future = executorService.submit(new Callable<ArrayList>() {
			@Override
			public ArrayList call() {
				ArrayList attributes = new ArrayList();
				// Copies the DAO result into a new list and reverses it: rows [a, b, c] come back
				// as [c, b, a]. If the task fails, null is returned rather than an empty list.
				attributes.addAll(ScmDBHelper.getInstance(appContext).getValidationDao()
						.getByKeys(id,guest,glow));
				Collections.reverse(attributes);
				return attributes;
			}
		});
		executorService.shutdown();
		ArrayList attributes = null;

		try {
			attributes = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return attributes;
	}

	/**
	 * This method saved saveLanguageEntries.
	 *
	 */
	public void saveLanguageEntries(List entries) {
		// Unlike saveLanguageList, this leaves the label cache alone, so new labels are not served
		// by getConfigValue until the cache is next cleared.
		getInstance(appContext).getLanguageDao().insertAll(entries);
	}

	/**
	 * This method return getBillingValue.
	 *
	 */
	public String getBillingValue(final String master_Id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ApiUpdation> items = ScmDBHelper.getInstance(appContext).getApiUpdationDao()
						.findByMasterId(master_Id);

				String translation = "";
				if (items != null && items.size() > 0) {
					// Takes the last-updated value of the first row for the master id, the field
					// saveTranslation writes, or "" when there is no row.
					translation = items.get(0).getLastUpdated();
				}

				return translation;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method return getAttributeSet.
	 *
	 */
	public Set getAttributeSet(final String rollID) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Set connection = new HashSet<String>();
		Future<Set> future = executorService.submit(new Callable<Set>() {
			@Override
			public Set call() {
				// Right names go into a set, so duplicates collapse: rows with rights A, B, A give
				// {A, B}. No rows, or a failed task, give an empty set.
				Set<String> guestRight = new HashSet<>();
				List<Attribute> attributes = ScmDBHelper.getInstance(appContext).getAttributeDao().findByRollId(rollID);
				if (attributes != null && attributes.size() > 0) {
					for (Attribute bean : attributes) {
						guestRight.add(bean.getRightName());
					}
				}
				return guestRight;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method returns first Billing.
	 *
	 */
	public Billing getFirstBilling() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Billing> future = executorService.submit(new Callable<Billing>() {
			@Override
			public Billing call() {
				// Returns the first row of getBillingDao().getAll() cast to Billing, or null when
				// the table is empty or the task fails; getFirstErrorMessage does the same for
				// error messages.
				List all = getInstance(appContext).getBillingDao().getAll();
				if (all != null && all.size() > 0) {
					Billing bean = (Billing)all.get(0);
					return bean;
				}
				return null;
			}
		});
		executorService.shutdown();
		Billing bean = null;

		try {
			bean = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return bean;
	}


	/**
	 * This method returns getInvalidErrorMessage.
	 *
	 */
	public String getInvalidErrorMessage(final String id, final String language) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				// The key is the prefix plus the upper-cased language, so "en" looks up
				// "InvalidErrorMessageEN". A null language throws inside the task, and "" is
				// returned.
				String key = "InvalidErrorMessage" + language.toUpperCase();
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, key);
				String message = "";
				if (items != null && items.size() > 0) {
					message = items.get(0).getValue();
				}
				return message;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method return getLanguageValue.
	 *
	 */

	public String getLanguageValue(final String language, final String strLanguageKey) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				// Queries findInRange directly on every call, with no cache, and returns the first
				// row's control text or "".
				List<LabelEntity> features = getInstance(appContext).getLanguageDao()
						.findInRange(language, strLanguageKey);
				String translationText = "";
				if (features != null && features.size() > 0) {
					translationText = features.get(0).getControlText();
				}
				return translationText;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method return isConfigEnabled.
	 *
	 */
	public boolean isConfigEnabled(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<Boolean> future = executorService.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Shared feature-flag map. When it is empty it is filled from the whole config
				// table, with a status of "true" in any case mapping to true and anything else to
				// false. An id with no entry returns false. If the table is empty, the map stays
				// empty and every call queries again.
				ConcurrentHashMap<String, Boolean> temp = GlobalAccess.getInstance().getSelectedItems();
				if(temp.size()==0){
					List<Config> appConfigs = getInstance(appContext).getConfigDao().getAll();
					for(Config config :appConfigs){
						if(config.getStatus().equalsIgnoreCase("true"))  {

							temp.put(config.getFeatureId(), true);
						}else {

							temp.put(config.getFeatureId(), false);
						}
					}
				}
				if(temp.containsKey(id)){
					boolean visible = temp.get(id);
					return visible;
				}
					return false;

			}
		});
		executorService.shutdown();
		boolean value = false;

		try {
			value = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return value;
	}

	/**
	 * This method return getHelpIconText.
	 *
	 */
	public String getHelpIconText(final String id, final String language) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				// Same key scheme as getInvalidErrorMessage: language "fr" gives "HelpIconTextFR".
				String key = "HelpIconText" + language.toUpperCase();
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, key);
				String helpText = "";
				if (items != null && items.size() > 0) {
					helpText = items.get(0).getValue();
				}
				return helpText;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return null;
	}

	/**
	 * This method return geeType.
	 *
	 */
	public String getType(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id,
						"Type");
				String type = "";
				if (items != null && items.size() > 0) {
					type = items.get(0).getValue();
				}
				return type;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
       return null;
   }

	/**
	 * This method return configValue.
	 *
	 */

	/** The names the screens also call {@link #getConfigValue} and {@link #isConfigEnabled} by. */
	public String getLabelText(String key, String language) { return getConfigValue(key, language); }
	public String getLocalizedString(String key, String language) { return getConfigValue(key, language); }
	public String getConfigText(String key, String language) { return getConfigValue(key, language); }
	public String getLabel(String key, String language) { return getConfigValue(key, language); }
	public String translate(String key, String language) { return getConfigValue(key, language); }
	/**
	 * These forward unchanged, so an id with no config row gives false here too.
	 */
	public boolean isFeatureEnabled(String id) { return isConfigEnabled(id); }
	public boolean isModuleEnabled(String id) { return isConfigEnabled(id); }
	public boolean hasAttribute(String id) { return isConfigEnabled(id); }
	public String getLocalizedLabel(String key, String language) { return getConfigValue(key, language); }
	public boolean isModuleAvailable(String id) { return isConfigEnabled(id); }

	public String getConfigValue(final String key, String language) {

		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				String selectedLanguage = language;
				// Fetch from cache and get default language.
				String lang = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
						.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
				// If app language not equal to fetching language then clear old
				// cache.
				if (!lang.equalsIgnoreCase(language)) {
					GlobalAccess.getInstance().getCache().clear();
					selectedLanguage=SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
							.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
				}
				ConcurrentHashMap<String, String> temp = GlobalAccess.getInstance().getCache();

				// An empty cache triggers a single load of every label for the chosen language;
				// later calls are answered from memory until some method clears the cache.
				if (temp.size() == 0) {
					List<LabelEntity> translationList = getInstance(appContext).getLanguageDao()
							.findById(selectedLanguage);
					for (LabelEntity entry : translationList) {
						// The app name is substituted for "[UTILITYNAME]" at load time, so a
						// changed app name only appears after the cache is cleared.
						String value = entry.getControlText().replace("[UTILITYNAME]", ScmAppSettings.utilities.getAppName());
						temp.put(entry.getControlId(), value);
					}

				}
				// A missing key gives ""; a null key makes ConcurrentHashMap.get throw inside the
				// task, so "" is returned as well.
				String value = temp.get(key);
				if (value == null) {
					value = "";
				}
				return value;

			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method return getTranslation.
	 *
	 */
	public synchronized String getTranslation(final String key) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				String language ="";

				// The key map is filled once from the master-url table (master id to last-updated
				// value) when empty and then reused as is; saveTypes and clearTypes in this class
				// do not touch it. An unknown key gives "".
				ConcurrentHashMap<String,String> temp=GlobalAccess.getInstance().getKeyMap();
				if(temp.size()==0){
					List<MasterUrlEntity> features = getInstance(appContext).getMasterUrlDao().getAll();
					for (MasterUrlEntity type : features) {
						temp.put(type.getMasterId(), type.getLastUpdated());
					}
				}
				if(temp.containsKey(key)){
					language = temp.get(key);
					return language;
				}
				return "";
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method return getLanguages.
	 *
	 */
	public ArrayList getLanguages(final String strUserID) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<ArrayList> future = executorService.submit(new Callable<ArrayList>() {
			@Override
			public ArrayList call() {
				ArrayList temp = new ArrayList();
				// Copies the rows for the user into a new list; on task failure the method returns
				// null rather than an empty list.
				temp.addAll(ScmDBHelper.getInstance(appContext).getTypeDao().getByUserId(strUserID));

				return temp;
			}
		});
		executorService.shutdown();
		ArrayList items = null;

		try {
			items = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return items;
	}

	/**
	 * This method returns first ErrorMessage.
	 */

	public ErrorMessage getFirstErrorMessage() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<ErrorMessage> future = executorService.submit(new Callable<ErrorMessage>() {
			@Override
			public ErrorMessage call() {
				List all = getInstance(appContext).getErrorMessageDao().getAll();
				if (all != null && all.size() > 0) {
					ErrorMessage bean = (ErrorMessage)all.get(0);
					return bean;
				}
					return null;

			}
		});
		executorService.shutdown();
		ErrorMessage bean = null;

		try {
			bean = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return bean;
	}

	/**
	 * This method returns max length, with a default per field when none is stored.
	 *
	 */
	public String getMaxLength(final String tab) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(tab, "Max_Length");
				String pageSectionGroups = "";
				if (items != null && items.size() > 0) {
					pageSectionGroups = items.get(0).getValue();
				}

				// A blank stored value falls back to a per-field default: "Email" with nothing
				// stored returns "50" here and "2" from getMinLength.
				return applyLengthLimit(pageSectionGroups, tab, true);
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method returns min length, with a default per field when none is stored.
	 *
	 */
	public String getMinLength(final String tab) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(tab, "Min_Length");
				String pageSectionGroups = "";
				if (items != null && items.size() > 0) {
					pageSectionGroups = items.get(0).getValue();
				}
				return applyLengthLimit(pageSectionGroups, tab, false);
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method returns MultiLingual.
	 *
	 */
	public String getMultiLingual(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id,
						"MultiLingual");
				String multiLingual = "";
				if (items != null && items.size() > 0) {
					multiLingual = items.get(0).getValue();
				}
				return multiLingual;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	private String applyLengthLimit(String text, String tab, boolean maxLength) {
		// Only blank input is replaced, and field names are compared ignoring case. ZipCode gets 5
		// and Phone 10 for both bounds. Email gets 50/2, Account 12/8, MeterNumber 12/3 and UserID
		// 30/4 (max/min). An unlisted field keeps the blank text. A null tab with blank text
		// throws.
		if (SCMUtils.isNullOrBlankString(text)) {

			if (tab.equalsIgnoreCase("ZipCode")) {
				text = "5";
			} else if (tab.equalsIgnoreCase("Email")) {
				if (maxLength) {
					text = "50";
				} else {
					text = "2";
				}

			} else if (tab.equalsIgnoreCase("Phone")) {
				text = "10";
			} else if (tab.equalsIgnoreCase("Account")) {
				if (maxLength) {
					text = "12";
				} else {
					text = "8";
				}

			} else if (tab.equalsIgnoreCase("MeterNumber")) {
				if (maxLength) {
					text = "12";
				} else {
					text = "3";
				}
			} else if (tab.equalsIgnoreCase("UserID")) {
				if (maxLength) {
					text = "30";
				} else {
					text = "4";
				}
			}
		}
		return text;
	}

	/**
	 * This method returns UseEmailAsUserId.
	 *
	 */
	public String getUseEmailAsUserId(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				// Reads the "Use_Email_ID_as_User_ID" value for id, "" when absent.
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id,
						"Use_Email_ID_as_User_ID");
				String emailAsUserId = "";
				if (items != null && items.size() > 0) {
					emailAsUserId = items.get(0).getValue();
				}
				return emailAsUserId;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	/**
	 * This method returns the first entry for the given control id.
	 *
	 */
	public AccountRecord getValidation(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		AccountRecord feature = null;
		Future<AccountRecord> future = executorService.submit(new Callable<AccountRecord>() {
			@Override
			public AccountRecord call() {
				AccountRecord control = null;
				// Returns the first AccountRecord for the control id from getSecurityDao, or null
				// when none exists or the task fails.
				List<AccountRecord> items = ScmDBHelper.getInstance(appContext).getSecurityDao().getByControlId(id);

				if (items != null && items.size() > 0) {
					control = items.get(0);
				}
				return control;
			}
		});
		executorService.shutdown();

		try {
			feature = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return feature;
	}

	/**
	 * This method saves the billing entry.
	 *
	 */
	public void saveBilling(Billing bean) {
		getInstance(appContext).getBillingDao().insertAll(bean);
	}

	/**
	 * This method return getAlphabet.
	 */

	public String getAlphabet(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, "Alphabet");
				String alphabet = "";
				if (items != null && items.size() > 0) {
					alphabet = items.get(0).getValue();
				}
				return alphabet;
			}
		});
		executorService.shutdown();
		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return connection;
	}

	/**
	 * This method saves validations.
	 */
	public void saveValidations(List validations) {
		// Inserted on the caller's thread; getValidation and getSecurity read these rows back.
		getInstance(appContext).getSecurityDao().insertAll(validations);
	}

	/**
	 * This method return get8To15Characters.
	 *
	 */
	public String get8To15Characters(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> features = getInstance(appContext).getHelpTextDao().getStatuses(id,
						"8-15_Characters");
				String translatedText = "";
				if (features != null && features.size() > 0) {
					translatedText = features.get(0).getValue();
				}
				return translatedText;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}

	public void saveConfigs(List configs){
		// After the insert, the flag map is cleared and rebuilt from the passed list rather than
		// from the table, so only this batch's features are cached even if the table holds more
		// rows. Only a status of "true" in any case maps to true; every other status maps to
		// false.
		getInstance(appContext).getConfigDao().insertAll(configs);
		ConcurrentHashMap<String, Boolean> temp = GlobalAccess.getInstance().getSelectedItems();
		temp.clear();

		for(Config config :(List<Config>)configs){


			if(config.getStatus().equalsIgnoreCase("true"))  {
				temp.put(config.getFeatureId(), true);
			}else if (config.getStatus().equalsIgnoreCase("false"))  {
				temp.put(config.getFeatureId(), false);
			}
			else {
				temp.put(config.getFeatureId(), false);
			}
		}
	}
	/**
	 * This method saved saveSecurityList.
	 *
	 */
	public void saveSecurityList(List securityList) {
		// Rows stored here back every getStatuses lookup above, such as getSecurityLevel and
		// getMaxLength.
		getInstance(appContext).getHelpTextDao().insertStatuses(securityList);
	}

	/**
	 * This method return getSecurityItem.
	 *
	 */

	public AccountRecord getSecurity(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Future<AccountRecord> future = executorService.submit(new Callable<AccountRecord>() {
			@Override
			public AccountRecord call() {
				// Both queries run on every call. The first row matching the language wins;
				// otherwise the first of all rows is returned, and null only when the table is
				// empty. For example, no row for "es" but rows [r1, r2] gives r1.
				List<AccountRecord> items = ScmDBHelper.getInstance(appContext).getSecurityDao()
						.getByLanguage(id);

				List<AccountRecord> items1 = ScmDBHelper.getInstance(appContext).getSecurityDao()
						.getAll();
				if (items != null && items.size() > 0) {
					return items.get(0);
				} else if(items1 != null && items1.size() > 0) {
					return items1.get(0);
				}else{
					return null;
				}
			}
		});
		executorService.shutdown();
		AccountRecord item = null;

		try {
			item = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return item;
	}

	/**
	 * This method returns Number.
	 */
	public String getNumber(final String id) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		String connection = "";
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() {
				List<ValidationStatus> items = getInstance(appContext).getHelpTextDao().getStatuses(id, "Number");
				String number = "";
				if (items != null && items.size() > 0) {
					number = items.get(0).getValue();
				}
				return number;
			}
		});
		executorService.shutdown();

		try {
			connection = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();

			// Restore interrupted state...
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();

		}
		return connection;
	}
}
