/*
 * Defines the SQLite schema of eleven Room tables and hands out the DAOs that read and write them.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and checks the tables; on
 * open, the delegate stores the database and starts invalidation tracking before user callbacks
 * run. createInvalidationTracker, dropAllTables and clearAllTables each list the same eleven table
 * names as createAllTables, so a renamed table must be changed in all of these places.
 * clearAllTables empties every table in one transaction. Each DAO getter builds its implementation
 * lazily, once per database object, and passes this instance to it.
 */
package com.solsavo.room.db;

import app.dao.ApiUpdationDao;
import app.dao.ApiUpdationDaoImpl;
import app.dao.ControlDao;
import app.dao.DynamicUrlDao;
import app.dao.DynamicUrlDaoImpl;
import app.dao.EfficiencyProgramDaoImpl;
import app.dao.FeatureDao;
import app.dao.GuestRightDao;
import app.dao.GuestRightDaoImpl;
import app.dao.HideShowStatusDao;
import app.dao.HideShowStatusDaoImpl;
import app.dao.LabelDaoImpl;
import app.dao.MaintenanceDao;
import app.dao.MaintenanceDaoImpl;
import app.dao.MasterUrlDao;
import app.dao.MasterUrlDaoImpl;
import app.dao.MellaVexDao;
import app.dao.MellaVexDaoImpl;
import app.dao.ScmDao;
import app.dao.UserLoginDaoImpl;
import app.dao.ValidationStatusDao;
import app.dao.ValidationStatusDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete ScmDBHelper: Room calls createOpenHelper and createInvalidationTracker while the
 * database is being built. Application code reaches the tables only through the DAO getters at the
 * end of the class, and each getter caches one DAO in a volatile field.
 */
@SuppressWarnings("unchecked")
public final class ScmDBHelper_Impl extends ScmDBHelper {
  /**
   * Each DAO field starts null and only its getter assigns it, at most once, while holding this
   * object's lock. Because the field is volatile, the getter's lock-free first read sees a fully
   * built DAO that another thread has published.
   */
  private volatile ApiUpdationDao _apiUpdationDao;

  /**
   * Filled by getBillingDao with a DynamicUrlDaoImpl.
   */
  private volatile DynamicUrlDao _dynamicUrlDao;

  private volatile GuestRightDao _guestRightDao;

  private volatile HideShowStatusDao _hideShowStatusDao;

  /**
   * Declared as FeatureDao but filled by getLanguageDao with a LabelDaoImpl.
   */
  private volatile FeatureDao _featureDao;

  /**
   * Declared as ControlDao but filled by getSecurityDao with a UserLoginDaoImpl.
   */
  private volatile ControlDao _controlDao;

  private volatile MaintenanceDao _maintenanceDao;

  private volatile MasterUrlDao _masterUrlDao;

  private volatile ValidationStatusDao _validationStatusDao;

  /**
   * Declared as ScmDao but filled by getValidationDao with an EfficiencyProgramDaoImpl.
   */
  private volatile ScmDao _scmDao;

  private volatile MellaVexDao _mellaVexDao;

  /**
   * Builds the SQLite helper through which Room opens the file. The RoomOpenHelper callback
   * carries the schema version and two identity hashes, and on create, upgrade or open it decides
   * which delegate method below to call.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version given to the delegate; when a stored file reports a lower version,
    // RoomOpenHelper runs the configured migrations and then validateMigration. The first hash
    // after the delegate must equal the one inserted into room_master_table by createAllTables,
    // because RoomOpenHelper compares the stored hash against it on open and throws if they
    // differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs on a new file, and after dropAllTables when a destructive rebuild is allowed. IF NOT
      // EXISTS turns each statement into a no-op for a table that is already present, so a partly
      // built file is completed rather than failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The TEXT primary key is marked NOT NULL explicitly, because SQLite otherwise accepts
        // NULL in a non-integer primary key; validateMigration expects notNull true for MasterID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apiupdationtable` (`MasterID` TEXT NOT NULL, `LastUpdated` TEXT, PRIMARY KEY(`MasterID`))");
        // INTEGER PRIMARY KEY AUTOINCREMENT makes dynamicdataId an alias of the rowid whose values
        // are never reused after a delete. The other 26 columns are all nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dynamicUrlTable` (`dynamicdataId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `greenButtonUrl` TEXT, `upload_URLlocal` TEXT, `Image_download_URL` TEXT, `PAYMENT_GATEWAY_BASEURL` TEXT, `PdfBillUrl` TEXT, `FAQ_URL` TEXT, `HelpUrl` TEXT, `CustomerServiceNumber` TEXT, `IsExternalCrashLog` TEXT, `FacebookUrl` TEXT, `TwitterUrl` TEXT, `YoutubeUrl` TEXT, `InstagramUrl` TEXT, `CompanyUrl` TEXT, `MaintainanceDuration` TEXT, `MonthlyBudgetMaxLimit` TEXT, `Commercial_MonthlyBudgetMaxLimit` TEXT, `ISMaintainance` TEXT, `ISCurrentMaintainance` TEXT, `MaintainanceDate` TEXT, `MaintainanceDetail` TEXT, `termsandCondition` TEXT, `privacyPolicy` TEXT, `offSet` TEXT, `dashBoardBannerContent` TEXT, `nevgationMode` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `guestrightstable` (`GuestID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rollID` TEXT, `rightName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hideshowstatustable` (`featureid` TEXT NOT NULL, `featurename` TEXT, `status` TEXT, `lastupdated` TEXT, PRIMARY KEY(`featureid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `labeltable` (`labelId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `controlGuId` TEXT, `ControlId` TEXT, `ControlPlaceHolder` TEXT, `ControlText` TEXT, `ErrorMessage` TEXT, `ControlTitle` TEXT, `LanguageCode` TEXT, `ModuleGuId` TEXT, `LastUpdated` TEXT)");
        // Composite key: a row is identified by the pair (userId, AccountNumber), so one userId
        // can hold several account rows. isModernStyle and isClosedAccount are NOT NULL with no
        // default, so every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userlogintable` (`userId` TEXT NOT NULL, `Name` TEXT, `Addressid` TEXT, `Address` TEXT, `UtilityPackages` TEXT, `SwipScreen` TEXT, `AccountNumber` TEXT NOT NULL, `TokenValue` TEXT, `MeterType` TEXT, `HomeInfoStatus` TEXT, `LanguageCode` TEXT, `LoginToken` TEXT, `isEnableHideShow` TEXT, `CustomerType` TEXT, `isShowGallon` TEXT, `isShowHCF` TEXT, `PaymentMode` TEXT, `EmailID` TEXT, `IsDefaultAccount` TEXT, `timeOffset` TEXT, `CityName` TEXT, `UtilityAccountNumber` TEXT, `timeZone` TEXT, `TemplateTypeId_HomeBusiness` TEXT, `CustomerNo` TEXT, `CustomerTypeDesc` TEXT, `DefaultPaymentType` TEXT, `AccountID` TEXT, `IsExternalPowerRateLink` TEXT, `IsExternalWaterRateLink` TEXT, `IsExternalGasRateLink` TEXT, `IsExternalPaymentLink` TEXT, `DashboardView` TEXT, `ThermostatVersion` TEXT, `ExternalPowerRateLink` TEXT, `ExternalWaterRateLink` TEXT, `ExternalGasRateLink` TEXT, `ExternalPaymentLink` TEXT, `roleId` TEXT, `isModernStyle` INTEGER NOT NULL, `FirstName` TEXT, `LastName` TEXT, `PrimeryContactNumber` TEXT, `AlternateContactNumber` TEXT, `StateCode` TEXT, `isClosedAccount` INTEGER NOT NULL, `ZipCode` TEXT, `ModuleId_HomeBusiness` TEXT, `UptoDecimalPlaces` TEXT, `IsCSRFirstLogin` TEXT, `PAYMENTCONFIG` TEXT, `StateName` TEXT, `CountryName` TEXT, PRIMARY KEY(`userId`, `AccountNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `maintainancetable` (`maintainenceID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MaintainanceDuration` TEXT, `MaintainanceDate` TEXT, `MaintainanceDetail` TEXT, `ISCurrentMaintainance` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `masterurltable` (`MasterID` TEXT NOT NULL, `ServiceName` TEXT, `LastUpdated` TEXT, PRIMARY KEY(`MasterID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `validationstatustable` (`validationID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `controlName` TEXT, `propertyName` TEXT, `value` TEXT)");
        // Five-column key (userId, userAccountNumber, type, PromotionId, languageCode): one
        // promotion can be stored once for each user, account, type and language. efficiencyId is
        // nullable and outside the key; IsExternal is required text but not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EFFICIENCY_PROGRAM_TABLE` (`efficiencyId` TEXT, `userId` TEXT NOT NULL, `userAccountNumber` TEXT NOT NULL, `type` TEXT NOT NULL, `PromotionId` TEXT NOT NULL, `CategoryName` TEXT, `Title` TEXT, `Description` TEXT, `ImageUrl` TEXT, `AddedCount` TEXT, `SavingValue` TEXT, `AccountNumber` TEXT, `ColorHEX` TEXT, `tipchecked` INTEGER NOT NULL, `RebateProgramDesc` TEXT, `serialnumber` INTEGER NOT NULL, `LikeCount` TEXT, `PromotionLike` TEXT, `Views` TEXT, `ShareCount` TEXT, `program_status` TEXT, `ExternalLink` TEXT, `languageCode` TEXT NOT NULL, `IsDRProgram` INTEGER NOT NULL, `IsExternal` TEXT NOT NULL, PRIMARY KEY(`userId`, `userAccountNumber`, `type`, `PromotionId`, `languageCode`))");
        // PayLocationId alone keys the row; userId is an ordinary nullable column, so the same
        // location id cannot be stored twice, once per user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scmpaymentlocationtable` (`PayLocationId` TEXT NOT NULL, `LocationName` TEXT, `Address1` TEXT, `Address2` TEXT, `Emailid` TEXT, `ContactNo` TEXT, `CityId` TEXT, `Cityname` TEXT, `ZipCode` TEXT, `PayFromDay` TEXT, `PayToDay` TEXT, `PayTimeFrom` TEXT, `PayTimeTo` TEXT, `PaymentLatitude` TEXT, `PaymentLongitude` TEXT, `PaymentLocWebsite` TEXT, `userId` TEXT, `Postion` TEXT, `PayFromDay2` TEXT, `PayToday2` TEXT, `PayTimeFrom2` TEXT, `PayTimeTo2` TEXT, PRIMARY KEY(`PayLocationId`))");
        // Bookkeeping table that RoomOpenHelper reads on open to check the identity hash. It is
        // created here, but dropAllTables, createInvalidationTracker and clearAllTables do not
        // include it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one row, so running createAllTables
        // again overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"41353ff2e84bececff69341d3bac8f8d\")");
      }

      // Drops the eleven entity tables in the order they are created. room_master_table stays, and
      // its hash is overwritten the next time createAllTables runs. IF EXISTS lets the call
      // succeed on a file that lacks some of the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `apiupdationtable`");
        _db.execSQL("DROP TABLE IF EXISTS `dynamicUrlTable`");
        _db.execSQL("DROP TABLE IF EXISTS `guestrightstable`");
        _db.execSQL("DROP TABLE IF EXISTS `hideshowstatustable`");
        _db.execSQL("DROP TABLE IF EXISTS `labeltable`");
        _db.execSQL("DROP TABLE IF EXISTS `userlogintable`");
        _db.execSQL("DROP TABLE IF EXISTS `maintainancetable`");
        _db.execSQL("DROP TABLE IF EXISTS `masterurltable`");
        _db.execSQL("DROP TABLE IF EXISTS `validationstatustable`");
        _db.execSQL("DROP TABLE IF EXISTS `EFFICIENCY_PROGRAM_TABLE`");
        _db.execSQL("DROP TABLE IF EXISTS `scmpaymentlocationtable`");
      }

      // RoomOpenHelper calls this after createAllTables on a new file, so callbacks see the
      // finished schema; the null check skips the loop when no callback list was supplied.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Each registered callback gets onCreate, in the order they were added.
        if (mCallbacks != null) {
          // The size is read once before the loop, so a callback added to the list during
          // iteration is not reached.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or upgrade step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before tracker setup and callbacks, so the helper already holds the open database
        // by the time either of them runs.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection, so that later writes to the eleven
        // tracked tables can notify observers.
        internalInitInvalidationTracker(_db);
        // Each registered callback gets onOpen, in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks run last, once tracking is already set up on the connection they receive.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations have run. For each table in turn it builds the
      // expected TableInfo, reads the actual one from the file, and throws IllegalStateException
      // at the first table that differs, so later tables are not checked. Columns are keyed by
      // name in a HashMap, so their declaration order does not affect the comparison.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, notNull and primary-key position: 0 means the column is
        // not in the key, and 1 upward gives its place in the key. The map's initial capacity
        // equals the column count, here 2.
        final HashMap<String, TableInfo.Column> _columnsApiupdationtable = new HashMap<String, TableInfo.Column>(2);
        _columnsApiupdationtable.put("MasterID", new TableInfo.Column("MasterID", "TEXT", true, 1));
        _columnsApiupdationtable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", false, 0));
        // None of the tables declares a foreign key or an index, so both expected sets are empty,
        // meaning the file is expected to carry none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysApiupdationtable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApiupdationtable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApiupdationtable = new TableInfo("apiupdationtable", _columnsApiupdationtable, _foreignKeysApiupdationtable, _indicesApiupdationtable);
        final TableInfo _existingApiupdationtable = TableInfo.read(_db, "apiupdationtable");
        if (! _infoApiupdationtable.equals(_existingApiupdationtable)) {
          // The message names the entity class the table maps to and prints the expected and found
          // descriptions side by side, so the differing column can be found.
          throw new IllegalStateException("Migration didn't properly handle apiupdationtable(com.solsavo.room.entity.ApiUpdationEntity).\n"
                  + " Expected:\n" + _infoApiupdationtable + "\n"
                  + " Found:\n" + _existingApiupdationtable);
        }
        // 27 entries, matching the 27 columns of the CREATE statement; dynamicdataId, at position
        // 1, is the only key column.
        final HashMap<String, TableInfo.Column> _columnsDynamicUrlTable = new HashMap<String, TableInfo.Column>(27);
        // The AUTOINCREMENT key is recorded as INTEGER with notNull true, which agrees with its
        // NOT NULL in the CREATE statement.
        _columnsDynamicUrlTable.put("dynamicdataId", new TableInfo.Column("dynamicdataId", "INTEGER", true, 1));
        _columnsDynamicUrlTable.put("greenButtonUrl", new TableInfo.Column("greenButtonUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("upload_URLlocal", new TableInfo.Column("upload_URLlocal", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("Image_download_URL", new TableInfo.Column("Image_download_URL", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("PAYMENT_GATEWAY_BASEURL", new TableInfo.Column("PAYMENT_GATEWAY_BASEURL", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("PdfBillUrl", new TableInfo.Column("PdfBillUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("FAQ_URL", new TableInfo.Column("FAQ_URL", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("HelpUrl", new TableInfo.Column("HelpUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("CustomerServiceNumber", new TableInfo.Column("CustomerServiceNumber", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("IsExternalCrashLog", new TableInfo.Column("IsExternalCrashLog", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("FacebookUrl", new TableInfo.Column("FacebookUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("TwitterUrl", new TableInfo.Column("TwitterUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("YoutubeUrl", new TableInfo.Column("YoutubeUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("InstagramUrl", new TableInfo.Column("InstagramUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("CompanyUrl", new TableInfo.Column("CompanyUrl", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("MaintainanceDuration", new TableInfo.Column("MaintainanceDuration", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("MonthlyBudgetMaxLimit", new TableInfo.Column("MonthlyBudgetMaxLimit", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("Commercial_MonthlyBudgetMaxLimit", new TableInfo.Column("Commercial_MonthlyBudgetMaxLimit", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("ISMaintainance", new TableInfo.Column("ISMaintainance", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("ISCurrentMaintainance", new TableInfo.Column("ISCurrentMaintainance", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("MaintainanceDate", new TableInfo.Column("MaintainanceDate", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("MaintainanceDetail", new TableInfo.Column("MaintainanceDetail", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("termsandCondition", new TableInfo.Column("termsandCondition", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("privacyPolicy", new TableInfo.Column("privacyPolicy", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("offSet", new TableInfo.Column("offSet", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("dashBoardBannerContent", new TableInfo.Column("dashBoardBannerContent", "TEXT", false, 0));
        _columnsDynamicUrlTable.put("nevgationMode", new TableInfo.Column("nevgationMode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDynamicUrlTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDynamicUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDynamicUrlTable = new TableInfo("dynamicUrlTable", _columnsDynamicUrlTable, _foreignKeysDynamicUrlTable, _indicesDynamicUrlTable);
        final TableInfo _existingDynamicUrlTable = TableInfo.read(_db, "dynamicUrlTable");
        if (! _infoDynamicUrlTable.equals(_existingDynamicUrlTable)) {
          throw new IllegalStateException("Migration didn't properly handle dynamicUrlTable(com.solsavo.room.entity.DynamicDataEntity).\n"
                  + " Expected:\n" + _infoDynamicUrlTable + "\n"
                  + " Found:\n" + _existingDynamicUrlTable);
        }
        // This expected column set has to stay identical to the guestrightstable CREATE statement,
        // or every open that follows a migration throws.
        final HashMap<String, TableInfo.Column> _columnsGuestrightstable = new HashMap<String, TableInfo.Column>(3);
        _columnsGuestrightstable.put("GuestID", new TableInfo.Column("GuestID", "INTEGER", true, 1));
        _columnsGuestrightstable.put("rollID", new TableInfo.Column("rollID", "TEXT", false, 0));
        _columnsGuestrightstable.put("rightName", new TableInfo.Column("rightName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuestrightstable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuestrightstable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuestrightstable = new TableInfo("guestrightstable", _columnsGuestrightstable, _foreignKeysGuestrightstable, _indicesGuestrightstable);
        final TableInfo _existingGuestrightstable = TableInfo.read(_db, "guestrightstable");
        if (! _infoGuestrightstable.equals(_existingGuestrightstable)) {
          throw new IllegalStateException("Migration didn't properly handle guestrightstable(com.solsavo.room.entity.GuestRightEntity).\n"
                  + " Expected:\n" + _infoGuestrightstable + "\n"
                  + " Found:\n" + _existingGuestrightstable);
        }
        final HashMap<String, TableInfo.Column> _columnsHideshowstatustable = new HashMap<String, TableInfo.Column>(4);
        // The TEXT key at position 1 carries notNull true, matching the explicit NOT NULL on
        // featureid.
        _columnsHideshowstatustable.put("featureid", new TableInfo.Column("featureid", "TEXT", true, 1));
        _columnsHideshowstatustable.put("featurename", new TableInfo.Column("featurename", "TEXT", false, 0));
        _columnsHideshowstatustable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsHideshowstatustable.put("lastupdated", new TableInfo.Column("lastupdated", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHideshowstatustable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideshowstatustable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHideshowstatustable = new TableInfo("hideshowstatustable", _columnsHideshowstatustable, _foreignKeysHideshowstatustable, _indicesHideshowstatustable);
        final TableInfo _existingHideshowstatustable = TableInfo.read(_db, "hideshowstatustable");
        if (! _infoHideshowstatustable.equals(_existingHideshowstatustable)) {
          throw new IllegalStateException("Migration didn't properly handle hideshowstatustable(com.solsavo.room.entity.HideShowStatusEntity).\n"
                  + " Expected:\n" + _infoHideshowstatustable + "\n"
                  + " Found:\n" + _existingHideshowstatustable);
        }
        // labelId is the only key column; LanguageCode and the GuId columns are plain nullable
        // TEXT, so nothing in the schema stops two rows with the same control and language.
        final HashMap<String, TableInfo.Column> _columnsLabeltable = new HashMap<String, TableInfo.Column>(10);
        _columnsLabeltable.put("labelId", new TableInfo.Column("labelId", "INTEGER", true, 1));
        _columnsLabeltable.put("controlGuId", new TableInfo.Column("controlGuId", "TEXT", false, 0));
        _columnsLabeltable.put("ControlId", new TableInfo.Column("ControlId", "TEXT", false, 0));
        _columnsLabeltable.put("ControlPlaceHolder", new TableInfo.Column("ControlPlaceHolder", "TEXT", false, 0));
        _columnsLabeltable.put("ControlText", new TableInfo.Column("ControlText", "TEXT", false, 0));
        _columnsLabeltable.put("ErrorMessage", new TableInfo.Column("ErrorMessage", "TEXT", false, 0));
        _columnsLabeltable.put("ControlTitle", new TableInfo.Column("ControlTitle", "TEXT", false, 0));
        _columnsLabeltable.put("LanguageCode", new TableInfo.Column("LanguageCode", "TEXT", false, 0));
        _columnsLabeltable.put("ModuleGuId", new TableInfo.Column("ModuleGuId", "TEXT", false, 0));
        _columnsLabeltable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabeltable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabeltable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabeltable = new TableInfo("labeltable", _columnsLabeltable, _foreignKeysLabeltable, _indicesLabeltable);
        final TableInfo _existingLabeltable = TableInfo.read(_db, "labeltable");
        if (! _infoLabeltable.equals(_existingLabeltable)) {
          throw new IllegalStateException("Migration didn't properly handle labeltable(com.solsavo.room.entity.LabelEntity).\n"
                  + " Expected:\n" + _infoLabeltable + "\n"
                  + " Found:\n" + _existingLabeltable);
        }
        // 53 columns. userId and AccountNumber carry key positions 1 and 2, matching PRIMARY
        // KEY(`userId`, `AccountNumber`); swapping the positions would fail the check even though
        // the column set is unchanged.
        final HashMap<String, TableInfo.Column> _columnsUserlogintable = new HashMap<String, TableInfo.Column>(53);
        _columnsUserlogintable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsUserlogintable.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsUserlogintable.put("Addressid", new TableInfo.Column("Addressid", "TEXT", false, 0));
        _columnsUserlogintable.put("Address", new TableInfo.Column("Address", "TEXT", false, 0));
        _columnsUserlogintable.put("UtilityPackages", new TableInfo.Column("UtilityPackages", "TEXT", false, 0));
        _columnsUserlogintable.put("SwipScreen", new TableInfo.Column("SwipScreen", "TEXT", false, 0));
        _columnsUserlogintable.put("AccountNumber", new TableInfo.Column("AccountNumber", "TEXT", true, 2));
        _columnsUserlogintable.put("TokenValue", new TableInfo.Column("TokenValue", "TEXT", false, 0));
        _columnsUserlogintable.put("MeterType", new TableInfo.Column("MeterType", "TEXT", false, 0));
        _columnsUserlogintable.put("HomeInfoStatus", new TableInfo.Column("HomeInfoStatus", "TEXT", false, 0));
        _columnsUserlogintable.put("LanguageCode", new TableInfo.Column("LanguageCode", "TEXT", false, 0));
        _columnsUserlogintable.put("LoginToken", new TableInfo.Column("LoginToken", "TEXT", false, 0));
        _columnsUserlogintable.put("isEnableHideShow", new TableInfo.Column("isEnableHideShow", "TEXT", false, 0));
        _columnsUserlogintable.put("CustomerType", new TableInfo.Column("CustomerType", "TEXT", false, 0));
        _columnsUserlogintable.put("isShowGallon", new TableInfo.Column("isShowGallon", "TEXT", false, 0));
        _columnsUserlogintable.put("isShowHCF", new TableInfo.Column("isShowHCF", "TEXT", false, 0));
        _columnsUserlogintable.put("PaymentMode", new TableInfo.Column("PaymentMode", "TEXT", false, 0));
        _columnsUserlogintable.put("EmailID", new TableInfo.Column("EmailID", "TEXT", false, 0));
        _columnsUserlogintable.put("IsDefaultAccount", new TableInfo.Column("IsDefaultAccount", "TEXT", false, 0));
        _columnsUserlogintable.put("timeOffset", new TableInfo.Column("timeOffset", "TEXT", false, 0));
        _columnsUserlogintable.put("CityName", new TableInfo.Column("CityName", "TEXT", false, 0));
        _columnsUserlogintable.put("UtilityAccountNumber", new TableInfo.Column("UtilityAccountNumber", "TEXT", false, 0));
        _columnsUserlogintable.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0));
        _columnsUserlogintable.put("TemplateTypeId_HomeBusiness", new TableInfo.Column("TemplateTypeId_HomeBusiness", "TEXT", false, 0));
        _columnsUserlogintable.put("CustomerNo", new TableInfo.Column("CustomerNo", "TEXT", false, 0));
        _columnsUserlogintable.put("CustomerTypeDesc", new TableInfo.Column("CustomerTypeDesc", "TEXT", false, 0));
        _columnsUserlogintable.put("DefaultPaymentType", new TableInfo.Column("DefaultPaymentType", "TEXT", false, 0));
        _columnsUserlogintable.put("AccountID", new TableInfo.Column("AccountID", "TEXT", false, 0));
        _columnsUserlogintable.put("IsExternalPowerRateLink", new TableInfo.Column("IsExternalPowerRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("IsExternalWaterRateLink", new TableInfo.Column("IsExternalWaterRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("IsExternalGasRateLink", new TableInfo.Column("IsExternalGasRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("IsExternalPaymentLink", new TableInfo.Column("IsExternalPaymentLink", "TEXT", false, 0));
        _columnsUserlogintable.put("DashboardView", new TableInfo.Column("DashboardView", "TEXT", false, 0));
        _columnsUserlogintable.put("ThermostatVersion", new TableInfo.Column("ThermostatVersion", "TEXT", false, 0));
        _columnsUserlogintable.put("ExternalPowerRateLink", new TableInfo.Column("ExternalPowerRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("ExternalWaterRateLink", new TableInfo.Column("ExternalWaterRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("ExternalGasRateLink", new TableInfo.Column("ExternalGasRateLink", "TEXT", false, 0));
        _columnsUserlogintable.put("ExternalPaymentLink", new TableInfo.Column("ExternalPaymentLink", "TEXT", false, 0));
        _columnsUserlogintable.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0));
        // isModernStyle and isClosedAccount are the two columns that are notNull while sitting
        // outside the key at position 0.
        _columnsUserlogintable.put("isModernStyle", new TableInfo.Column("isModernStyle", "INTEGER", true, 0));
        _columnsUserlogintable.put("FirstName", new TableInfo.Column("FirstName", "TEXT", false, 0));
        _columnsUserlogintable.put("LastName", new TableInfo.Column("LastName", "TEXT", false, 0));
        _columnsUserlogintable.put("PrimeryContactNumber", new TableInfo.Column("PrimeryContactNumber", "TEXT", false, 0));
        _columnsUserlogintable.put("AlternateContactNumber", new TableInfo.Column("AlternateContactNumber", "TEXT", false, 0));
        _columnsUserlogintable.put("StateCode", new TableInfo.Column("StateCode", "TEXT", false, 0));
        _columnsUserlogintable.put("isClosedAccount", new TableInfo.Column("isClosedAccount", "INTEGER", true, 0));
        _columnsUserlogintable.put("ZipCode", new TableInfo.Column("ZipCode", "TEXT", false, 0));
        _columnsUserlogintable.put("ModuleId_HomeBusiness", new TableInfo.Column("ModuleId_HomeBusiness", "TEXT", false, 0));
        _columnsUserlogintable.put("UptoDecimalPlaces", new TableInfo.Column("UptoDecimalPlaces", "TEXT", false, 0));
        _columnsUserlogintable.put("IsCSRFirstLogin", new TableInfo.Column("IsCSRFirstLogin", "TEXT", false, 0));
        _columnsUserlogintable.put("PAYMENTCONFIG", new TableInfo.Column("PAYMENTCONFIG", "TEXT", false, 0));
        _columnsUserlogintable.put("StateName", new TableInfo.Column("StateName", "TEXT", false, 0));
        _columnsUserlogintable.put("CountryName", new TableInfo.Column("CountryName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserlogintable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserlogintable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserlogintable = new TableInfo("userlogintable", _columnsUserlogintable, _foreignKeysUserlogintable, _indicesUserlogintable);
        final TableInfo _existingUserlogintable = TableInfo.read(_db, "userlogintable");
        if (! _infoUserlogintable.equals(_existingUserlogintable)) {
          throw new IllegalStateException("Migration didn't properly handle userlogintable(com.solsavo.room.entity.LoginDataEntity).\n"
                  + " Expected:\n" + _infoUserlogintable + "\n"
                  + " Found:\n" + _existingUserlogintable);
        }
        // maintenanceID is the key. The other four names repeat columns of dynamicUrlTable, but no
        // foreign key links the two tables, so their values are kept separately.
        final HashMap<String, TableInfo.Column> _columnsMaintainancetable = new HashMap<String, TableInfo.Column>(5);
        _columnsMaintainancetable.put("maintainenceID", new TableInfo.Column("maintainenceID", "INTEGER", true, 1));
        _columnsMaintainancetable.put("MaintainanceDuration", new TableInfo.Column("MaintainanceDuration", "TEXT", false, 0));
        _columnsMaintainancetable.put("MaintainanceDate", new TableInfo.Column("MaintainanceDate", "TEXT", false, 0));
        _columnsMaintainancetable.put("MaintainanceDetail", new TableInfo.Column("MaintainanceDetail", "TEXT", false, 0));
        _columnsMaintainancetable.put("ISCurrentMaintainance", new TableInfo.Column("ISCurrentMaintainance", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaintainancetable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaintainancetable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaintainancetable = new TableInfo("maintainancetable", _columnsMaintainancetable, _foreignKeysMaintainancetable, _indicesMaintainancetable);
        final TableInfo _existingMaintainancetable = TableInfo.read(_db, "maintainancetable");
        if (! _infoMaintainancetable.equals(_existingMaintainancetable)) {
          throw new IllegalStateException("Migration didn't properly handle maintainancetable(com.solsavo.room.entity.MaintainanceDataEntity).\n"
                  + " Expected:\n" + _infoMaintainancetable + "\n"
                  + " Found:\n" + _existingMaintainancetable);
        }
        // Same MasterID / LastUpdated layout as apiupdationtable plus ServiceName; both tables use
        // a TEXT key at position 1.
        final HashMap<String, TableInfo.Column> _columnsMasterurltable = new HashMap<String, TableInfo.Column>(3);
        _columnsMasterurltable.put("MasterID", new TableInfo.Column("MasterID", "TEXT", true, 1));
        _columnsMasterurltable.put("ServiceName", new TableInfo.Column("ServiceName", "TEXT", false, 0));
        _columnsMasterurltable.put("LastUpdated", new TableInfo.Column("LastUpdated", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMasterurltable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMasterurltable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMasterurltable = new TableInfo("masterurltable", _columnsMasterurltable, _foreignKeysMasterurltable, _indicesMasterurltable);
        final TableInfo _existingMasterurltable = TableInfo.read(_db, "masterurltable");
        if (! _infoMasterurltable.equals(_existingMasterurltable)) {
          throw new IllegalStateException("Migration didn't properly handle masterurltable(com.solsavo.room.entity.MasterUrlEntity).\n"
                  + " Expected:\n" + _infoMasterurltable + "\n"
                  + " Found:\n" + _existingMasterurltable);
        }
        // validationID, the INTEGER key, is the only notNull column; controlName, propertyName and
        // value may all be null.
        final HashMap<String, TableInfo.Column> _columnsValidationstatustable = new HashMap<String, TableInfo.Column>(4);
        _columnsValidationstatustable.put("validationID", new TableInfo.Column("validationID", "INTEGER", true, 1));
        _columnsValidationstatustable.put("controlName", new TableInfo.Column("controlName", "TEXT", false, 0));
        _columnsValidationstatustable.put("propertyName", new TableInfo.Column("propertyName", "TEXT", false, 0));
        _columnsValidationstatustable.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidationstatustable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValidationstatustable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoValidationstatustable = new TableInfo("validationstatustable", _columnsValidationstatustable, _foreignKeysValidationstatustable, _indicesValidationstatustable);
        final TableInfo _existingValidationstatustable = TableInfo.read(_db, "validationstatustable");
        if (! _infoValidationstatustable.equals(_existingValidationstatustable)) {
          throw new IllegalStateException("Migration didn't properly handle validationstatustable(com.solsavo.room.entity.ValidationStatusEntity).\n"
                  + " Expected:\n" + _infoValidationstatustable + "\n"
                  + " Found:\n" + _existingValidationstatustable);
        }
        // 25 columns. Key positions 1 to 5 run userId, userAccountNumber, type, PromotionId and
        // languageCode; languageCode is declared near the end of the table yet takes position 5.
        final HashMap<String, TableInfo.Column> _columnsEfficiencyProgramTable = new HashMap<String, TableInfo.Column>(25);
        _columnsEfficiencyProgramTable.put("efficiencyId", new TableInfo.Column("efficiencyId", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsEfficiencyProgramTable.put("userAccountNumber", new TableInfo.Column("userAccountNumber", "TEXT", true, 2));
        _columnsEfficiencyProgramTable.put("type", new TableInfo.Column("type", "TEXT", true, 3));
        _columnsEfficiencyProgramTable.put("PromotionId", new TableInfo.Column("PromotionId", "TEXT", true, 4));
        _columnsEfficiencyProgramTable.put("CategoryName", new TableInfo.Column("CategoryName", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("Title", new TableInfo.Column("Title", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("ImageUrl", new TableInfo.Column("ImageUrl", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("AddedCount", new TableInfo.Column("AddedCount", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("SavingValue", new TableInfo.Column("SavingValue", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("AccountNumber", new TableInfo.Column("AccountNumber", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("ColorHEX", new TableInfo.Column("ColorHEX", "TEXT", false, 0));
        // tipchecked, serialnumber, IsDRProgram and IsExternal are notNull at position 0, which
        // makes them required values outside the key.
        _columnsEfficiencyProgramTable.put("tipchecked", new TableInfo.Column("tipchecked", "INTEGER", true, 0));
        _columnsEfficiencyProgramTable.put("RebateProgramDesc", new TableInfo.Column("RebateProgramDesc", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("serialnumber", new TableInfo.Column("serialnumber", "INTEGER", true, 0));
        _columnsEfficiencyProgramTable.put("LikeCount", new TableInfo.Column("LikeCount", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("PromotionLike", new TableInfo.Column("PromotionLike", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("Views", new TableInfo.Column("Views", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("ShareCount", new TableInfo.Column("ShareCount", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("program_status", new TableInfo.Column("program_status", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("ExternalLink", new TableInfo.Column("ExternalLink", "TEXT", false, 0));
        _columnsEfficiencyProgramTable.put("languageCode", new TableInfo.Column("languageCode", "TEXT", true, 5));
        _columnsEfficiencyProgramTable.put("IsDRProgram", new TableInfo.Column("IsDRProgram", "INTEGER", true, 0));
        _columnsEfficiencyProgramTable.put("IsExternal", new TableInfo.Column("IsExternal", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEfficiencyProgramTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEfficiencyProgramTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEfficiencyProgramTable = new TableInfo("EFFICIENCY_PROGRAM_TABLE", _columnsEfficiencyProgramTable, _foreignKeysEfficiencyProgramTable, _indicesEfficiencyProgramTable);
        final TableInfo _existingEfficiencyProgramTable = TableInfo.read(_db, "EFFICIENCY_PROGRAM_TABLE");
        if (! _infoEfficiencyProgramTable.equals(_existingEfficiencyProgramTable)) {
          throw new IllegalStateException("Migration didn't properly handle EFFICIENCY_PROGRAM_TABLE(com.solsavo.room.entity.SavingTipsDataEntity).\n"
                  + " Expected:\n" + _infoEfficiencyProgramTable + "\n"
                  + " Found:\n" + _existingEfficiencyProgramTable);
        }
        // 22 columns; PayLocationId is the only key column, and userId sits at position 0, so it
        // plays no part in a row's uniqueness.
        final HashMap<String, TableInfo.Column> _columnsScmpaymentlocationtable = new HashMap<String, TableInfo.Column>(22);
        _columnsScmpaymentlocationtable.put("PayLocationId", new TableInfo.Column("PayLocationId", "TEXT", true, 1));
        _columnsScmpaymentlocationtable.put("LocationName", new TableInfo.Column("LocationName", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("Address1", new TableInfo.Column("Address1", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("Address2", new TableInfo.Column("Address2", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("Emailid", new TableInfo.Column("Emailid", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("ContactNo", new TableInfo.Column("ContactNo", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("CityId", new TableInfo.Column("CityId", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("Cityname", new TableInfo.Column("Cityname", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("ZipCode", new TableInfo.Column("ZipCode", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayFromDay", new TableInfo.Column("PayFromDay", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayToDay", new TableInfo.Column("PayToDay", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayTimeFrom", new TableInfo.Column("PayTimeFrom", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayTimeTo", new TableInfo.Column("PayTimeTo", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PaymentLatitude", new TableInfo.Column("PaymentLatitude", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PaymentLongitude", new TableInfo.Column("PaymentLongitude", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PaymentLocWebsite", new TableInfo.Column("PaymentLocWebsite", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("Postion", new TableInfo.Column("Postion", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayFromDay2", new TableInfo.Column("PayFromDay2", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayToday2", new TableInfo.Column("PayToday2", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayTimeFrom2", new TableInfo.Column("PayTimeFrom2", "TEXT", false, 0));
        _columnsScmpaymentlocationtable.put("PayTimeTo2", new TableInfo.Column("PayTimeTo2", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScmpaymentlocationtable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScmpaymentlocationtable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScmpaymentlocationtable = new TableInfo("scmpaymentlocationtable", _columnsScmpaymentlocationtable, _foreignKeysScmpaymentlocationtable, _indicesScmpaymentlocationtable);
        final TableInfo _existingScmpaymentlocationtable = TableInfo.read(_db, "scmpaymentlocationtable");
        if (! _infoScmpaymentlocationtable.equals(_existingScmpaymentlocationtable)) {
          throw new IllegalStateException("Migration didn't properly handle scmpaymentlocationtable(com.solsavo.room.entity.PayLocationDataEntity).\n"
                  + " Expected:\n" + _infoScmpaymentlocationtable + "\n"
                  + " Found:\n" + _existingScmpaymentlocationtable);
        }
      }
    }, "41353ff2e84bececff69341d3bac8f8d", "9885d63320a3cccce6325ffd6d8cd14c");
    // The file name comes from the Room configuration; under the SupportSQLiteOpenHelper contract
    // a null name gives an in-memory database. The callback is what connects the delegate above to
    // open, create and upgrade.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation that the returned
    // helper uses.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Passes the eleven table names used in createAllTables, in the same order. room_master_table is
   * not tracked, so writes to it notify no observer.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "apiupdationtable","dynamicUrlTable","guestrightstable","hideshowstatustable","labeltable","userlogintable","maintainancetable","masterurltable","validationstatustable","EFFICIENCY_PROGRAM_TABLE","scmpaymentlocationtable");
  }

  /**
   * Deletes every row of the eleven tables in one transaction, then checkpoints and vacuums the
   * file outside it. Foreign-key checks are off meanwhile on API 21+, where the deferral pragma
   * exists.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries,
    // because the deletes and VACUUM below can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // This must run before beginTransaction, because SQLite ignores a change to foreign_keys
        // while a transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys turns itself off when the transaction ends, so API 21+ needs no reset
        // in finally; any violations are checked at commit rather than after each statement.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // None of these tables declares a foreign key, so the order of the deletes does not change
      // the outcome.
      _db.execSQL("DELETE FROM `apiupdationtable`");
      _db.execSQL("DELETE FROM `dynamicUrlTable`");
      _db.execSQL("DELETE FROM `guestrightstable`");
      _db.execSQL("DELETE FROM `hideshowstatustable`");
      _db.execSQL("DELETE FROM `labeltable`");
      _db.execSQL("DELETE FROM `userlogintable`");
      _db.execSQL("DELETE FROM `maintainancetable`");
      _db.execSQL("DELETE FROM `masterurltable`");
      _db.execSQL("DELETE FROM `validationstatustable`");
      _db.execSQL("DELETE FROM `EFFICIENCY_PROGRAM_TABLE`");
      _db.execSQL("DELETE FROM `scmpaymentlocationtable`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran; otherwise it rolls back every delete. For
      // example, an exception on the sixth DELETE leaves the first five tables with their rows.
      super.endTransaction();
      // Turns enforcement back on for pre-21 devices even when the deletes failed, so a failed
      // clear does not leave foreign keys off on the connection.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
      // opened one around this call; in that case the file keeps its freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy init: the volatile read outside the lock returns a cached DAO cheaply. The
   * second null check inside synchronized(this) stops two threads that both saw null from building
   * two ApiUpdationDaoImpl objects.
   */
  @Override
  public ApiUpdationDao getApiUpdationDao() {
    if (_apiUpdationDao != null) {
      return _apiUpdationDao;
    } else {
      synchronized(this) {
        if(_apiUpdationDao == null) {
          // The DAO receives this database object and is kept for the life of this instance.
          _apiUpdationDao = new ApiUpdationDaoImpl(this);
        }
        return _apiUpdationDao;
      }
    }
  }

  /**
   * Returns the DynamicUrlDaoImpl held in _dynamicUrlDao; it uses the same locking as
   * getApiUpdationDao, so concurrent first calls get the same object.
   */
  @Override
  public DynamicUrlDao getBillingDao() {
    if (_dynamicUrlDao != null) {
      return _dynamicUrlDao;
    } else {
      synchronized(this) {
        if(_dynamicUrlDao == null) {
          _dynamicUrlDao = new DynamicUrlDaoImpl(this);
        }
        return _dynamicUrlDao;
      }
    }
  }

  /**
   * Returns the GuestRightDao, created as a GuestRightDaoImpl on the first call.
   */
  @Override
  public GuestRightDao getAttributeDao() {
    if (_guestRightDao != null) {
      return _guestRightDao;
    } else {
      synchronized(this) {
        if(_guestRightDao == null) {
          _guestRightDao = new GuestRightDaoImpl(this);
        }
        return _guestRightDao;
      }
    }
  }

  /**
   * Returns the HideShowStatusDao, created as a HideShowStatusDaoImpl on the first call.
   */
  @Override
  public HideShowStatusDao getConfigDao() {
    if (_hideShowStatusDao != null) {
      return _hideShowStatusDao;
    } else {
      synchronized(this) {
        if(_hideShowStatusDao == null) {
          _hideShowStatusDao = new HideShowStatusDaoImpl(this);
        }
        return _hideShowStatusDao;
      }
    }
  }

  /**
   * Returns a LabelDaoImpl typed as FeatureDao, so callers see only the FeatureDao methods.
   */
  @Override
  public FeatureDao getLanguageDao() {
    if (_featureDao != null) {
      return _featureDao;
    } else {
      synchronized(this) {
        if(_featureDao == null) {
          _featureDao = new LabelDaoImpl(this);
        }
        return _featureDao;
      }
    }
  }

  /**
   * Returns a UserLoginDaoImpl typed as ControlDao, created on the first call and reused
   * afterwards.
   */
  @Override
  public ControlDao getSecurityDao() {
    if (_controlDao != null) {
      return _controlDao;
    } else {
      synchronized(this) {
        if(_controlDao == null) {
          _controlDao = new UserLoginDaoImpl(this);
        }
        return _controlDao;
      }
    }
  }

  /**
   * Returns the MaintenanceDao, built as a MaintenanceDaoImpl.
   */
  @Override
  public MaintenanceDao getErrorMessageDao() {
    if (_maintenanceDao != null) {
      return _maintenanceDao;
    } else {
      synchronized(this) {
        if(_maintenanceDao == null) {
          _maintenanceDao = new MaintenanceDaoImpl(this);
        }
        return _maintenanceDao;
      }
    }
  }

  /**
   * Every getter locks on this same object, so first calls to different getters also wait for one
   * another briefly.
   */
  @Override
  public MasterUrlDao getMasterUrlDao() {
    if (_masterUrlDao != null) {
      return _masterUrlDao;
    } else {
      synchronized(this) {
        if(_masterUrlDao == null) {
          _masterUrlDao = new MasterUrlDaoImpl(this);
        }
        return _masterUrlDao;
      }
    }
  }

  /**
   * The MellaVexDao returned here is a MellaVexDaoImpl.
   */
  @Override
  public MellaVexDao getTypeDao() {
    // Once _mellaVexDao is set, this fast path needs no lock; before that, callers take turns on
    // this object's monitor.
    if (_mellaVexDao != null) {
      return _mellaVexDao;
    } else {
      synchronized(this) {
        if(_mellaVexDao == null) {
          _mellaVexDao = new MellaVexDaoImpl(this);
        }
        return _mellaVexDao;
      }
    }
  }

  /**
   * Returns an EfficiencyProgramDaoImpl typed as ScmDao and held in _scmDao.
   */
  @Override
  public ScmDao getValidationDao() {
    if (_scmDao != null) {
      return _scmDao;
    } else {
      synchronized(this) {
        if(_scmDao == null) {
          _scmDao = new EfficiencyProgramDaoImpl(this);
        }
        return _scmDao;
      }
    }
  }

  /**
   * Returns the ValidationStatusDao, created once as a ValidationStatusDaoImpl.
   */
  @Override
  public ValidationStatusDao getHelpTextDao() {
    if (_validationStatusDao != null) {
      return _validationStatusDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so a thread that waited while another finished
        // construction returns that thread's DAO instead of replacing it.
        if(_validationStatusDao == null) {
          _validationStatusDao = new ValidationStatusDaoImpl(this);
        }
        return _validationStatusDao;
      }
    }
  }
}
