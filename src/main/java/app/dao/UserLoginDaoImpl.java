/*
 * Stores, rewrites, reads and clears AccountRecord rows in the userlogintable table through Room's
 * Android SQLite layer. The constructor takes a RoomDatabase and builds one insertion adapter and
 * five shared statements from it. Each write method borrows one of those, binds its arguments by
 * position, runs it and hands it back. Each of the three readers builds a one-off query, walks its
 * cursor and copies all 53 columns into a fresh AccountRecord per row. All four UPDATE methods and
 * getByControlId key on the UtilityAccountNumber column, while getByLanguage keys on
 * AccountNumber. Beyond the constructor, no method needs another to have run first; they share
 * only the __db handle and the contents of the table.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the userlogintable table. Each write method calls __db.beginTransaction() first, calls __db.setTransactionSuccessful()
 * only after its statement call returns normally, and always calls __db.endTransaction() in a finally block.
 * When the table gains or loses a column, five places must change together: the INSERT text,
 * bind(), and the column mapping in each of the three SELECT methods.
 */
public final class UserLoginDaoImpl implements ControlDao {
  /**
   * Every method goes through this handle: the write methods open and end transactions on it and
   * the readers call query() on it. The constructor also passes it to each adapter and statement,
   * so all of them work against the same database.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement; insertAll is its only user, and its
   * createQuery() and bind() come from the anonymous class set up in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccountRecord;

  /**
   * Holds the UPDATE that sets isModernStyle on the rows with a given UtilityAccountNumber; only
   * updateFlag borrows it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFlag;

  /**
   * Holds the UPDATE that sets DefaultPaymentType on the rows with a given UtilityAccountNumber;
   * only countByIdAndLanguage borrows it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRedirectId;

  /**
   * Holds the UPDATE that sets LanguageCode on the rows with a given UtilityAccountNumber, not a
   * counting query; only countByLanguage borrows it.
   */
  private final SharedSQLiteStatement __preparedStmtOfCountByLanguage;

  /**
   * Holds the UPDATE that rewrites PrimeryContactNumber, AlternateContactNumber and EmailID
   * together for a given UtilityAccountNumber; only updateText borrows it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateText;

  /**
   * Holds the unfiltered DELETE that deleteAll runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the handle and builds statement wrappers here. Room asks a wrapper for its SQL
   * through createQuery() when a statement is first acquired, so a typo in one of these strings
   * shows up at the first call of the matching method, not in this constructor.
   */
  public UserLoginDaoImpl(RoomDatabase database) {
    this.__db = database;
    // The insertion adapter pairs the INSERT text from createQuery() with bind(), which fills its
    // placeholders.
    this.__insertionAdapterOfAccountRecord = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // The column names and the 53 placeholders are matched by position: the Nth name receives
        // whatever bind() puts at position N, so reordering either side stores values in the wrong
        // columns without any error. With OR REPLACE, a record that collides with an existing row
        // on a primary key or unique constraint causes SQLite to delete the old row and insert
        // this one, so saving a record whose key already exists overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `userlogintable`(`userId`,`Name`,`Addressid`,`Address`,`UtilityPackages`,`SwipScreen`,`AccountNumber`,`TokenValue`,`MeterType`,`HomeInfoStatus`,`LanguageCode`,`LoginToken`,`isEnableHideShow`,`CustomerType`,`isShowGallon`,`isShowHCF`,`PaymentMode`,`EmailID`,`IsDefaultAccount`,`timeOffset`,`CityName`,`UtilityAccountNumber`,`timeZone`,`TemplateTypeId_HomeBusiness`,`CustomerNo`,`CustomerTypeDesc`,`DefaultPaymentType`,`AccountID`,`IsExternalPowerRateLink`,`IsExternalWaterRateLink`,`IsExternalGasRateLink`,`IsExternalPaymentLink`,`DashboardView`,`ThermostatVersion`,`ExternalPowerRateLink`,`ExternalWaterRateLink`,`ExternalGasRateLink`,`ExternalPaymentLink`,`roleId`,`isModernStyle`,`FirstName`,`LastName`,`PrimeryContactNumber`,`AlternateContactNumber`,`StateCode`,`isClosedAccount`,`ZipCode`,`ModuleId_HomeBusiness`,`UptoDecimalPlaces`,`IsCSRFirstLogin`,`PAYMENTCONFIG`,`StateName`,`CountryName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Untyped adapter callback; forwards to the typed binder below.
      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        bind(statement, (AccountRecord) value);
      }

      // value is dereferenced on the first line, so a null record throws NullPointerException.
      // Positions run 1 to 53 with no gaps, in the exact order of the column list in createQuery().
      public void bind(SupportSQLiteStatement statement, AccountRecord value) {
        // Each nullable field takes bindNull(position) when null and bindString(position, value) otherwise, so
        // every position is handled exactly once either way.
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          // userId fills position 1, the first column named in the INSERT list.
          statement.bindString(1, value.userId);
        }
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.addressId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.addressId);
        }
        if (value.address == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.address);
        }
        if (value.utilityPackages == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.utilityPackages);
        }
        if (value.swipScreen == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.swipScreen);
        }
        if (value.accountNumber == null) {
          statement.bindNull(7);
        } else {
          // AccountNumber lands at position 7; this is the column getByLanguage filters on.
          statement.bindString(7, value.accountNumber);
        }
        if (value.tokenValue == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.tokenValue);
        }
        if (value.meterType == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.meterType);
        }
        if (value.homeInfoStatus == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.homeInfoStatus);
        }
        if (value.languageCode == null) {
          statement.bindNull(11);
        } else {
          // LanguageCode at position 11 is the same column that countByLanguage later rewrites in
          // place.
          statement.bindString(11, value.languageCode);
        }
        if (value.loginToken == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.loginToken);
        }
        if (value.isEnableHideShow == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.isEnableHideShow);
        }
        if (value.customerType == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.customerType);
        }
        if (value.isShowGallon == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.isShowGallon);
        }
        if (value.isShowHcf == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.isShowHcf);
        }
        // From here on, values are read through getters instead of fields, except paymentConfig at
        // position 51. Each getter is called once for the null test and again for the bind, and
        // the position still follows the INSERT column list.
        if (value.getPaymentMode() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getPaymentMode());
        }
        if (value.getEmailId() == null) {
          statement.bindNull(18);
        } else {
          // EmailID at position 18 is one of the three columns that updateText replaces.
          statement.bindString(18, value.getEmailId());
        }
        if (value.getIsDefaultAccount() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getIsDefaultAccount());
        }
        if (value.getTimeOffset() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getTimeOffset());
        }
        if (value.getCityName() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getCityName());
        }
        if (value.getUtilityAccountNumber() == null) {
          statement.bindNull(22);
        } else {
          // UtilityAccountNumber at position 22 is the key that every UPDATE in this class and
          // getByControlId match against. A record saved with null here can never be reached by
          // those methods, because SQL's = never matches NULL.
          statement.bindString(22, value.getUtilityAccountNumber());
        }
        if (value.getTimeZone() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getTimeZone());
        }
        if (value.getTemplateTypeIdHomeBusiness() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getTemplateTypeIdHomeBusiness());
        }
        if (value.getCustomerNo() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getCustomerNo());
        }
        if (value.getCustomerTypeDesc() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getCustomerTypeDesc());
        }
        if (value.getDefaultPaymentType() == null) {
          statement.bindNull(27);
        } else {
          // DefaultPaymentType at position 27 is the column that countByIdAndLanguage rewrites.
          statement.bindString(27, value.getDefaultPaymentType());
        }
        if (value.getAccountId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getAccountId());
        }
        if (value.getIsExternalPowerRateLink() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getIsExternalPowerRateLink());
        }
        if (value.getIsExternalWaterRateLink() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getIsExternalWaterRateLink());
        }
        if (value.getIsExternalGasRateLink() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getIsExternalGasRateLink());
        }
        if (value.getIsExternalPaymentLink() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getIsExternalPaymentLink());
        }
        if (value.getDashboardView() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getDashboardView());
        }
        if (value.getThermostatVersion() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getThermostatVersion());
        }
        if (value.getExternalPowerRateLink() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getExternalPowerRateLink());
        }
        if (value.getExternalWaterRateLink() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getExternalWaterRateLink());
        }
        if (value.getExternalGasRateLink() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getExternalGasRateLink());
        }
        if (value.getExternalPaymentLink() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getExternalPaymentLink());
        }
        if (value.getRoleId() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getRoleId());
        }
        // isModernStyle() is a primitive boolean, so it has no null branch. It is stored as 1 for
        // true and 0 for false through bindLong at position 40.
        final int _tmp = value.isModernStyle() ? 1 : 0;
        // The readers reverse this with getInt(...) != 0, so any non-zero value read back becomes
        // true, not only the 1 written here.
        statement.bindLong(40, _tmp);
        if (value.getFirstName() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getFirstName());
        }
        if (value.getLastName() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, value.getLastName());
        }
        if (value.getPrimeryContactNumber() == null) {
          statement.bindNull(43);
        } else {
          // PrimeryContactNumber at 43 and AlternateContactNumber at 44 are the other two columns
          // that updateText replaces, together with EmailID at 18.
          statement.bindString(43, value.getPrimeryContactNumber());
        }
        if (value.getAlternateContactNumber() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getAlternateContactNumber());
        }
        if (value.getStateCode() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getStateCode());
        }
        // isClosedAccount is handled the same way: 1 or 0 through bindLong, at position 46.
        final int _tmp_1 = value.isClosedAccount() ? 1 : 0;
        statement.bindLong(46, _tmp_1);
        if (value.getZipCode() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getZipCode());
        }
        if (value.getModuleIdHomeBusiness() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getModuleIdHomeBusiness());
        }
        if (value.getUptoDecimalPlaces() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getUptoDecimalPlaces());
        }
        if (value.getIsCsrFirstLogin() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, value.getIsCsrFirstLogin());
        }
        // paymentConfig is read straight from the field, like the first sixteen values, and fills
        // the PAYMENTCONFIG column at position 51.
        if (value.paymentConfig == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, value.paymentConfig);
        }
        if (value.getStateName() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, value.getStateName());
        }
        if (value.getCountryName() == null) {
          statement.bindNull(53);
        } else {
          // CountryName at 53 is the last placeholder. A new column needs a 54th name in the
          // INSERT list, a 54th ? and a bind at position 54.
          statement.bindString(53, value.getCountryName());
        }
      }
    };
    // Each wrapper carries one fixed SQL string. Calls share its compiled statement through
    // acquire() and release(), so the SQL is not compiled again on every call.
    this.__preparedStmtOfUpdateFlag = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new isModernStyle value and placeholder 2 is the
        // UtilityAccountNumber to match; updateFlag binds them in that order.
        final String _query = "UPDATE userlogintable set isModernStyle =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRedirectId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new DefaultPaymentType and placeholder 2 is the
        // UtilityAccountNumber, which is why countByIdAndLanguage binds its second parameter
        // first.
        final String _query = "UPDATE userlogintable set DefaultPaymentType =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfCountByLanguage = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new LanguageCode and placeholder 2 is the UtilityAccountNumber;
        // countByLanguage likewise binds its second parameter first.
        final String _query = "UPDATE userlogintable set LanguageCode =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateText = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Four placeholders: primary contact, alternate contact, email, then the key. updateText
        // therefore binds its first parameter last.
        final String _query = "UPDATE userlogintable set PrimeryContactNumber =?,AlternateContactNumber =?,EmailID =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so running it empties the table.
        final String _query = "DELETE FROM userlogintable";
        return _query;
      }
    };
  }

  /**
   * Example: a list of three records whose second element is null. The first row is written, then
   * bind() throws on the null. The transaction ends without being marked successful, so the first
   * row is rolled back and the exception reaches the caller with the table as it was. An empty
   * list commits a transaction that changes nothing.
   */
  @Override
  public void insertAll(List<AccountRecord> detailListItem) {
    // The whole list goes to the adapter's insert() in one call, inside a single beginTransaction()/endTransaction() pair. If insert()
    // throws, setTransactionSuccessful() is skipped and endTransaction() still runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountRecord.insert(detailListItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows the UPDATE touched, as reported by executeUpdateDelete(). A result
   * of 0 means no row had that UtilityAccountNumber and nothing changed.
   */
  @Override
  public int updateFlag(String AccountNumber, boolean isModern) {
    // AccountNumber is matched against the UtilityAccountNumber column, not the AccountNumber
    // column. The statement is taken before beginTransaction() and outside the try, so a failure in acquire() skips
    // both beginTransaction() and the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // isModern travels as an integer, 1 for true and 0 for false, the same encoding bind() uses
      // for isModernStyle on insert.
      final int _tmp = isModern ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null account takes bindNull(2) instead of bindString(2, ...).
      if (AccountNumber == null) {
        // Because = NULL is never true in SQL, this path matches no row, leaves the table
        // unchanged and makes the method return 0.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, AccountNumber);
      }
      // The int from executeUpdateDelete() is returned as it stands. setTransactionSuccessful() runs only if executeUpdateDelete() returns without throwing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction() runs before the statement is handed back through release(), on both the normal and the
      // exceptional path.
      __db.endTransaction();
      __preparedStmtOfUpdateFlag.release(_stmt);
    }
  }

  /**
   * Sets DefaultPaymentType to defaultpaytype on every row whose UtilityAccountNumber equals
   * accountid and returns how many rows the UPDATE touched. The acquire, transaction and release
   * steps run in the same order as in updateFlag.
   */
  @Override
  public int countByIdAndLanguage(String accountid, String defaultpaytype) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRedirectId.acquire();
    __db.beginTransaction();
    try {
      // Binding follows the SQL, not the parameter list: defaultpaytype goes to placeholder 1 and
      // accountid to placeholder 2. If a caller swaps the two arguments, the account string is
      // written into DefaultPaymentType on any row whose key equals the payment-type string.
      int _argIndex = 1;
      if (defaultpaytype == null) {
        // A null defaultpaytype stores SQL NULL in DefaultPaymentType; the update still happens
        // for matching rows.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, defaultpaytype);
      }
      _argIndex = 2;
      if (accountid == null) {
        // A null accountid binds NULL to the key, which no row equals, so nothing changes and 0
        // comes back.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountid);
      }
      final int _result = _stmt.executeUpdateDelete();
      // The transaction is marked successful only once the UPDATE has returned. An exception from
      // executeUpdateDelete() leaves it unmarked, and endTransaction() in the finally block rolls
      // it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement goes back to its shared wrapper after the transaction ends, so the next call
      // can reuse it.
      __preparedStmtOfUpdateRedirectId.release(_stmt);
    }
  }

  /**
   * Writes langaugecode into LanguageCode on every row whose UtilityAccountNumber equals
   * AccountNumber. It returns the touched-row count from executeUpdateDelete(), not a count of
   * rows per language.
   */
  @Override
  public int countByLanguage(String AccountNumber, String langaugecode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfCountByLanguage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // langaugecode fills placeholder 1 even though it is the second parameter; a null stores SQL
      // NULL in LanguageCode.
      if (langaugecode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, langaugecode);
      }
      _argIndex = 2;
      if (AccountNumber == null) {
        // A null AccountNumber binds NULL to the key, which no row equals, so the call returns 0.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, AccountNumber);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Reached only after the UPDATE succeeds. On an exception this value is never returned and
      // the change is rolled back.
      return _result;
    } finally {
      // Runs on both the normal and the exceptional path, so the transaction begun above is always
      // ended before the method leaves.
      __db.endTransaction();
      __preparedStmtOfCountByLanguage.release(_stmt);
    }
  }

  /**
   * Replaces the primary contact, alternate contact and email in one statement for every row whose
   * UtilityAccountNumber equals AccountNumber, so the three columns change together or not at all.
   * It returns the touched-row count.
   */
  @Override
  public int updateText(String AccountNumber, String pcontact, String acontact, String email) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateText.acquire();
    __db.beginTransaction();
    try {
      // Each null argument writes SQL NULL into its column instead of keeping the old value, so
      // passing a null email clears EmailID.
      int _argIndex = 1;
      if (pcontact == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pcontact);
      }
      _argIndex = 2;
      if (acontact == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, acontact);
      }
      _argIndex = 3;
      if (email == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, email);
      }
      // The key is bound last, at placeholder 4, because it sits in the WHERE clause after the
      // three SET values.
      _argIndex = 4;
      if (AccountNumber == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, AccountNumber);
      }
      // Example: two rows sharing one UtilityAccountNumber both get the new values and the method
      // returns 2; a number no row carries returns 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateText.release(_stmt);
    }
  }

  /**
   * Reads every row of userlogintable and turns each into a new AccountRecord. There is no ORDER
   * BY, so rows come in whatever order SQLite returns them. Unlike the writers, it runs without an
   * explicit transaction.
   */
  @Override
  public List<AccountRecord> getAll() {
    final String _sql = "SELECT * FROM userlogintable ";
    // The 0 is the number of bind arguments; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is opened before the try, so the finally block only ever closes a cursor that
    // exists.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException if a name is absent, so a schema
      // that no longer matches these names fails here instead of reading the wrong column.
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfAddressid = _cursor.getColumnIndexOrThrow("Addressid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("Address");
      final int _cursorIndexOfUtilityPackages = _cursor.getColumnIndexOrThrow("UtilityPackages");
      final int _cursorIndexOfSwipScreen = _cursor.getColumnIndexOrThrow("SwipScreen");
      final int _cursorIndexOfAccountNumber = _cursor.getColumnIndexOrThrow("AccountNumber");
      final int _cursorIndexOfTokenValue = _cursor.getColumnIndexOrThrow("TokenValue");
      final int _cursorIndexOfMeterType = _cursor.getColumnIndexOrThrow("MeterType");
      final int _cursorIndexOfHomeInfoStatus = _cursor.getColumnIndexOrThrow("HomeInfoStatus");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("LanguageCode");
      final int _cursorIndexOfLoginToken = _cursor.getColumnIndexOrThrow("LoginToken");
      final int _cursorIndexOfIsEnableHideShow = _cursor.getColumnIndexOrThrow("isEnableHideShow");
      final int _cursorIndexOfCustomerType = _cursor.getColumnIndexOrThrow("CustomerType");
      final int _cursorIndexOfIsShowGallon = _cursor.getColumnIndexOrThrow("isShowGallon");
      final int _cursorIndexOfIsShowHcf = _cursor.getColumnIndexOrThrow("isShowHCF");
      final int _cursorIndexOfPaymentMode = _cursor.getColumnIndexOrThrow("PaymentMode");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("EmailID");
      final int _cursorIndexOfIsDefaultAccount = _cursor.getColumnIndexOrThrow("IsDefaultAccount");
      final int _cursorIndexOfTimeOffset = _cursor.getColumnIndexOrThrow("timeOffset");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("CityName");
      final int _cursorIndexOfUtilityAccountNumber = _cursor.getColumnIndexOrThrow("UtilityAccountNumber");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final int _cursorIndexOfTemplateTypeIdHomeBusiness = _cursor.getColumnIndexOrThrow("TemplateTypeId_HomeBusiness");
      final int _cursorIndexOfCustomerNo = _cursor.getColumnIndexOrThrow("CustomerNo");
      final int _cursorIndexOfCustomerTypeDesc = _cursor.getColumnIndexOrThrow("CustomerTypeDesc");
      final int _cursorIndexOfDefaultPaymentType = _cursor.getColumnIndexOrThrow("DefaultPaymentType");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountID");
      final int _cursorIndexOfIsExternalPowerRateLink = _cursor.getColumnIndexOrThrow("IsExternalPowerRateLink");
      final int _cursorIndexOfIsExternalWaterRateLink = _cursor.getColumnIndexOrThrow("IsExternalWaterRateLink");
      final int _cursorIndexOfIsExternalGasRateLink = _cursor.getColumnIndexOrThrow("IsExternalGasRateLink");
      final int _cursorIndexOfIsExternalPaymentLink = _cursor.getColumnIndexOrThrow("IsExternalPaymentLink");
      final int _cursorIndexOfDashboardView = _cursor.getColumnIndexOrThrow("DashboardView");
      final int _cursorIndexOfThermostatVersion = _cursor.getColumnIndexOrThrow("ThermostatVersion");
      final int _cursorIndexOfExternalPowerRateLink = _cursor.getColumnIndexOrThrow("ExternalPowerRateLink");
      final int _cursorIndexOfExternalWaterRateLink = _cursor.getColumnIndexOrThrow("ExternalWaterRateLink");
      final int _cursorIndexOfExternalGasRateLink = _cursor.getColumnIndexOrThrow("ExternalGasRateLink");
      final int _cursorIndexOfExternalPaymentLink = _cursor.getColumnIndexOrThrow("ExternalPaymentLink");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfIsModernStyle = _cursor.getColumnIndexOrThrow("isModernStyle");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("FirstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("LastName");
      final int _cursorIndexOfPrimeryContactNumber = _cursor.getColumnIndexOrThrow("PrimeryContactNumber");
      final int _cursorIndexOfAlternateContactNumber = _cursor.getColumnIndexOrThrow("AlternateContactNumber");
      final int _cursorIndexOfStateCode = _cursor.getColumnIndexOrThrow("StateCode");
      final int _cursorIndexOfIsClosedAccount = _cursor.getColumnIndexOrThrow("isClosedAccount");
      final int _cursorIndexOfZipCode = _cursor.getColumnIndexOrThrow("ZipCode");
      final int _cursorIndexOfModuleIdHomeBusiness = _cursor.getColumnIndexOrThrow("ModuleId_HomeBusiness");
      final int _cursorIndexOfUptoDecimalPlaces = _cursor.getColumnIndexOrThrow("UptoDecimalPlaces");
      final int _cursorIndexOfIsCsrFirstLogin = _cursor.getColumnIndexOrThrow("IsCSRFirstLogin");
      final int _cursorIndexOfPaymentConfig = _cursor.getColumnIndexOrThrow("PAYMENTCONFIG");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("StateName");
      final int _cursorIndexOfCountryName = _cursor.getColumnIndexOrThrow("CountryName");
      // Sized to the row count, so adding rows never makes the list grow; with zero rows it starts
      // empty.
      final List<AccountRecord> _result = new ArrayList<AccountRecord>(_cursor.getCount());
      // moveToNext() starts before the first row and returns false after the last. An empty table
      // skips the loop and yields an empty list, never null.
      while (_cursor.moveToNext()) {
        final AccountRecord _item;
        _item = new AccountRecord();
        // The first sixteen columns are assigned straight to fields and the rest through setters,
        // in the same way bind() reads them.
        _item.userId = _cursor.getString(_cursorIndexOfUserid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.addressId = _cursor.getString(_cursorIndexOfAddressid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.utilityPackages = _cursor.getString(_cursorIndexOfUtilityPackages);
        _item.swipScreen = _cursor.getString(_cursorIndexOfSwipScreen);
        _item.accountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        _item.tokenValue = _cursor.getString(_cursorIndexOfTokenValue);
        _item.meterType = _cursor.getString(_cursorIndexOfMeterType);
        _item.homeInfoStatus = _cursor.getString(_cursorIndexOfHomeInfoStatus);
        _item.languageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.loginToken = _cursor.getString(_cursorIndexOfLoginToken);
        _item.isEnableHideShow = _cursor.getString(_cursorIndexOfIsEnableHideShow);
        _item.customerType = _cursor.getString(_cursorIndexOfCustomerType);
        _item.isShowGallon = _cursor.getString(_cursorIndexOfIsShowGallon);
        _item.isShowHcf = _cursor.getString(_cursorIndexOfIsShowHcf);
        _item.setPaymentMode(_cursor.getString(_cursorIndexOfPaymentMode));
        _item.setEmailId(_cursor.getString(_cursorIndexOfEmailId));
        _item.setIsDefaultAccount(_cursor.getString(_cursorIndexOfIsDefaultAccount));
        _item.setTimeOffset(_cursor.getString(_cursorIndexOfTimeOffset));
        _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
        _item.setUtilityAccountNumber(_cursor.getString(_cursorIndexOfUtilityAccountNumber));
        _item.setTimeZone(_cursor.getString(_cursorIndexOfTimeZone));
        _item.setTemplateTypeIdHomeBusiness(_cursor.getString(_cursorIndexOfTemplateTypeIdHomeBusiness));
        _item.setCustomerNo(_cursor.getString(_cursorIndexOfCustomerNo));
        _item.setCustomerTypeDesc(_cursor.getString(_cursorIndexOfCustomerTypeDesc));
        _item.setDefaultPaymentType(_cursor.getString(_cursorIndexOfDefaultPaymentType));
        _item.setAccountId(_cursor.getString(_cursorIndexOfAccountId));
        _item.setIsExternalPowerRateLink(_cursor.getString(_cursorIndexOfIsExternalPowerRateLink));
        _item.setIsExternalWaterRateLink(_cursor.getString(_cursorIndexOfIsExternalWaterRateLink));
        _item.setIsExternalGasRateLink(_cursor.getString(_cursorIndexOfIsExternalGasRateLink));
        _item.setIsExternalPaymentLink(_cursor.getString(_cursorIndexOfIsExternalPaymentLink));
        _item.setDashboardView(_cursor.getString(_cursorIndexOfDashboardView));
        _item.setThermostatVersion(_cursor.getString(_cursorIndexOfThermostatVersion));
        _item.setExternalPowerRateLink(_cursor.getString(_cursorIndexOfExternalPowerRateLink));
        _item.setExternalWaterRateLink(_cursor.getString(_cursorIndexOfExternalWaterRateLink));
        _item.setExternalGasRateLink(_cursor.getString(_cursorIndexOfExternalGasRateLink));
        _item.setExternalPaymentLink(_cursor.getString(_cursorIndexOfExternalPaymentLink));
        _item.setRoleId(_cursor.getString(_cursorIndexOfRoleId));
        final int _tmp;
        // The integer column is turned back into a boolean: 0 gives false, and any other value,
        // such as the 1 written by bind() or updateFlag, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfIsModernStyle);
        _item.setIsModernStyle(_tmp != 0);
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setPrimeryContactNumber(_cursor.getString(_cursorIndexOfPrimeryContactNumber));
        _item.setAlternateContactNumber(_cursor.getString(_cursorIndexOfAlternateContactNumber));
        _item.setStateCode(_cursor.getString(_cursorIndexOfStateCode));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsClosedAccount);
        // isClosedAccount is decoded the same way, 0 to false and non-zero to true.
        _item.setIsClosedAccount(_tmp_1 != 0);
        _item.setZipCode(_cursor.getString(_cursorIndexOfZipCode));
        _item.setModuleIdHomeBusiness(_cursor.getString(_cursorIndexOfModuleIdHomeBusiness));
        _item.setUptoDecimalPlaces(_cursor.getString(_cursorIndexOfUptoDecimalPlaces));
        _item.setIsCsrFirstLogin(_cursor.getString(_cursorIndexOfIsCsrFirstLogin));
        // paymentConfig is set as a field, matching its direct field read in bind().
        _item.paymentConfig = _cursor.getString(_cursorIndexOfPaymentConfig);
        _item.setStateName(_cursor.getString(_cursorIndexOfStateName));
        _item.setCountryName(_cursor.getString(_cursorIndexOfCountryName));
        _result.add(_item);
      }
      // The caller owns the returned list; nothing in this class keeps a reference to it.
      return _result;
    } finally {
      // The cursor is closed first, then release() is called on the statement. Both run even when the
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows whose AccountNumber column equals the argument, not the UtilityAccountNumber
   * column. Given the same string, it can find a different set of rows than getByControlId.
   * LanguageCode plays no part in the filter.
   */
  @Override
  public List<AccountRecord> getByLanguage(String AccountNumber) {
    final String _sql = "SELECT * FROM userlogintable  WHERE AccountNumber = ?";
    // The 1 reserves one bind argument, for the single ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and AccountNumber = NULL is never true, so the result is an
    // empty list rather than the rows whose AccountNumber is null.
    if (AccountNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AccountNumber);
    }
    // The argument is bound before query() runs the statement with it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // The mapping below repeats getAll line for line; only the WHERE clause and its bound
      // argument differ.
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfAddressid = _cursor.getColumnIndexOrThrow("Addressid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("Address");
      final int _cursorIndexOfUtilityPackages = _cursor.getColumnIndexOrThrow("UtilityPackages");
      final int _cursorIndexOfSwipScreen = _cursor.getColumnIndexOrThrow("SwipScreen");
      final int _cursorIndexOfAccountNumber = _cursor.getColumnIndexOrThrow("AccountNumber");
      final int _cursorIndexOfTokenValue = _cursor.getColumnIndexOrThrow("TokenValue");
      final int _cursorIndexOfMeterType = _cursor.getColumnIndexOrThrow("MeterType");
      final int _cursorIndexOfHomeInfoStatus = _cursor.getColumnIndexOrThrow("HomeInfoStatus");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("LanguageCode");
      final int _cursorIndexOfLoginToken = _cursor.getColumnIndexOrThrow("LoginToken");
      final int _cursorIndexOfIsEnableHideShow = _cursor.getColumnIndexOrThrow("isEnableHideShow");
      final int _cursorIndexOfCustomerType = _cursor.getColumnIndexOrThrow("CustomerType");
      final int _cursorIndexOfIsShowGallon = _cursor.getColumnIndexOrThrow("isShowGallon");
      final int _cursorIndexOfIsShowHcf = _cursor.getColumnIndexOrThrow("isShowHCF");
      final int _cursorIndexOfPaymentMode = _cursor.getColumnIndexOrThrow("PaymentMode");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("EmailID");
      final int _cursorIndexOfIsDefaultAccount = _cursor.getColumnIndexOrThrow("IsDefaultAccount");
      final int _cursorIndexOfTimeOffset = _cursor.getColumnIndexOrThrow("timeOffset");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("CityName");
      final int _cursorIndexOfUtilityAccountNumber = _cursor.getColumnIndexOrThrow("UtilityAccountNumber");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final int _cursorIndexOfTemplateTypeIdHomeBusiness = _cursor.getColumnIndexOrThrow("TemplateTypeId_HomeBusiness");
      final int _cursorIndexOfCustomerNo = _cursor.getColumnIndexOrThrow("CustomerNo");
      final int _cursorIndexOfCustomerTypeDesc = _cursor.getColumnIndexOrThrow("CustomerTypeDesc");
      final int _cursorIndexOfDefaultPaymentType = _cursor.getColumnIndexOrThrow("DefaultPaymentType");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountID");
      final int _cursorIndexOfIsExternalPowerRateLink = _cursor.getColumnIndexOrThrow("IsExternalPowerRateLink");
      final int _cursorIndexOfIsExternalWaterRateLink = _cursor.getColumnIndexOrThrow("IsExternalWaterRateLink");
      final int _cursorIndexOfIsExternalGasRateLink = _cursor.getColumnIndexOrThrow("IsExternalGasRateLink");
      final int _cursorIndexOfIsExternalPaymentLink = _cursor.getColumnIndexOrThrow("IsExternalPaymentLink");
      final int _cursorIndexOfDashboardView = _cursor.getColumnIndexOrThrow("DashboardView");
      final int _cursorIndexOfThermostatVersion = _cursor.getColumnIndexOrThrow("ThermostatVersion");
      final int _cursorIndexOfExternalPowerRateLink = _cursor.getColumnIndexOrThrow("ExternalPowerRateLink");
      final int _cursorIndexOfExternalWaterRateLink = _cursor.getColumnIndexOrThrow("ExternalWaterRateLink");
      final int _cursorIndexOfExternalGasRateLink = _cursor.getColumnIndexOrThrow("ExternalGasRateLink");
      final int _cursorIndexOfExternalPaymentLink = _cursor.getColumnIndexOrThrow("ExternalPaymentLink");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfIsModernStyle = _cursor.getColumnIndexOrThrow("isModernStyle");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("FirstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("LastName");
      final int _cursorIndexOfPrimeryContactNumber = _cursor.getColumnIndexOrThrow("PrimeryContactNumber");
      final int _cursorIndexOfAlternateContactNumber = _cursor.getColumnIndexOrThrow("AlternateContactNumber");
      final int _cursorIndexOfStateCode = _cursor.getColumnIndexOrThrow("StateCode");
      final int _cursorIndexOfIsClosedAccount = _cursor.getColumnIndexOrThrow("isClosedAccount");
      final int _cursorIndexOfZipCode = _cursor.getColumnIndexOrThrow("ZipCode");
      final int _cursorIndexOfModuleIdHomeBusiness = _cursor.getColumnIndexOrThrow("ModuleId_HomeBusiness");
      final int _cursorIndexOfUptoDecimalPlaces = _cursor.getColumnIndexOrThrow("UptoDecimalPlaces");
      final int _cursorIndexOfIsCsrFirstLogin = _cursor.getColumnIndexOrThrow("IsCSRFirstLogin");
      final int _cursorIndexOfPaymentConfig = _cursor.getColumnIndexOrThrow("PAYMENTCONFIG");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("StateName");
      final int _cursorIndexOfCountryName = _cursor.getColumnIndexOrThrow("CountryName");
      // Duplicate AccountNumber values are not collapsed: two matching rows give a list of two
      // records.
      final List<AccountRecord> _result = new ArrayList<AccountRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountRecord _item;
        _item = new AccountRecord();
        _item.userId = _cursor.getString(_cursorIndexOfUserid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.addressId = _cursor.getString(_cursorIndexOfAddressid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.utilityPackages = _cursor.getString(_cursorIndexOfUtilityPackages);
        _item.swipScreen = _cursor.getString(_cursorIndexOfSwipScreen);
        _item.accountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        _item.tokenValue = _cursor.getString(_cursorIndexOfTokenValue);
        _item.meterType = _cursor.getString(_cursorIndexOfMeterType);
        _item.homeInfoStatus = _cursor.getString(_cursorIndexOfHomeInfoStatus);
        _item.languageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.loginToken = _cursor.getString(_cursorIndexOfLoginToken);
        _item.isEnableHideShow = _cursor.getString(_cursorIndexOfIsEnableHideShow);
        _item.customerType = _cursor.getString(_cursorIndexOfCustomerType);
        _item.isShowGallon = _cursor.getString(_cursorIndexOfIsShowGallon);
        _item.isShowHcf = _cursor.getString(_cursorIndexOfIsShowHcf);
        _item.setPaymentMode(_cursor.getString(_cursorIndexOfPaymentMode));
        _item.setEmailId(_cursor.getString(_cursorIndexOfEmailId));
        _item.setIsDefaultAccount(_cursor.getString(_cursorIndexOfIsDefaultAccount));
        _item.setTimeOffset(_cursor.getString(_cursorIndexOfTimeOffset));
        _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
        _item.setUtilityAccountNumber(_cursor.getString(_cursorIndexOfUtilityAccountNumber));
        _item.setTimeZone(_cursor.getString(_cursorIndexOfTimeZone));
        _item.setTemplateTypeIdHomeBusiness(_cursor.getString(_cursorIndexOfTemplateTypeIdHomeBusiness));
        _item.setCustomerNo(_cursor.getString(_cursorIndexOfCustomerNo));
        _item.setCustomerTypeDesc(_cursor.getString(_cursorIndexOfCustomerTypeDesc));
        _item.setDefaultPaymentType(_cursor.getString(_cursorIndexOfDefaultPaymentType));
        _item.setAccountId(_cursor.getString(_cursorIndexOfAccountId));
        _item.setIsExternalPowerRateLink(_cursor.getString(_cursorIndexOfIsExternalPowerRateLink));
        _item.setIsExternalWaterRateLink(_cursor.getString(_cursorIndexOfIsExternalWaterRateLink));
        _item.setIsExternalGasRateLink(_cursor.getString(_cursorIndexOfIsExternalGasRateLink));
        _item.setIsExternalPaymentLink(_cursor.getString(_cursorIndexOfIsExternalPaymentLink));
        _item.setDashboardView(_cursor.getString(_cursorIndexOfDashboardView));
        _item.setThermostatVersion(_cursor.getString(_cursorIndexOfThermostatVersion));
        _item.setExternalPowerRateLink(_cursor.getString(_cursorIndexOfExternalPowerRateLink));
        _item.setExternalWaterRateLink(_cursor.getString(_cursorIndexOfExternalWaterRateLink));
        _item.setExternalGasRateLink(_cursor.getString(_cursorIndexOfExternalGasRateLink));
        _item.setExternalPaymentLink(_cursor.getString(_cursorIndexOfExternalPaymentLink));
        _item.setRoleId(_cursor.getString(_cursorIndexOfRoleId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsModernStyle);
        // 0 gives false and any other stored value gives true, as in getAll.
        _item.setIsModernStyle(_tmp != 0);
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setPrimeryContactNumber(_cursor.getString(_cursorIndexOfPrimeryContactNumber));
        _item.setAlternateContactNumber(_cursor.getString(_cursorIndexOfAlternateContactNumber));
        _item.setStateCode(_cursor.getString(_cursorIndexOfStateCode));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsClosedAccount);
        _item.setIsClosedAccount(_tmp_1 != 0);
        _item.setZipCode(_cursor.getString(_cursorIndexOfZipCode));
        _item.setModuleIdHomeBusiness(_cursor.getString(_cursorIndexOfModuleIdHomeBusiness));
        _item.setUptoDecimalPlaces(_cursor.getString(_cursorIndexOfUptoDecimalPlaces));
        _item.setIsCsrFirstLogin(_cursor.getString(_cursorIndexOfIsCsrFirstLogin));
        _item.paymentConfig = _cursor.getString(_cursorIndexOfPaymentConfig);
        _item.setStateName(_cursor.getString(_cursorIndexOfStateName));
        _item.setCountryName(_cursor.getString(_cursorIndexOfCountryName));
        _result.add(_item);
      }
      // With no match the loop never runs and an empty list comes back.
      return _result;
    } finally {
      _cursor.close();
      // release() returns the query object to Room's pool, so it must not be used afterwards; this
      // method keeps no other reference to it.
      _statement.release();
    }
  }

  /**
   * Returns all rows whose UtilityAccountNumber equals the argument, the same key the four update
   * methods use. A row changed through updateFlag, countByIdAndLanguage, countByLanguage or
   * updateText can be read back here with the same string.
   */
  @Override
  public List<AccountRecord> getByControlId(String AccountNumber) {
    final String _sql = "SELECT * FROM userlogintable  WHERE UtilityAccountNumber = ?";
    // One bind argument, for the UtilityAccountNumber placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument matches no row and yields an empty list.
    if (AccountNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AccountNumber);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so their order in the table does not affect this mapping; each
      // name only has to exist.
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfAddressid = _cursor.getColumnIndexOrThrow("Addressid");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("Address");
      final int _cursorIndexOfUtilityPackages = _cursor.getColumnIndexOrThrow("UtilityPackages");
      final int _cursorIndexOfSwipScreen = _cursor.getColumnIndexOrThrow("SwipScreen");
      final int _cursorIndexOfAccountNumber = _cursor.getColumnIndexOrThrow("AccountNumber");
      final int _cursorIndexOfTokenValue = _cursor.getColumnIndexOrThrow("TokenValue");
      final int _cursorIndexOfMeterType = _cursor.getColumnIndexOrThrow("MeterType");
      final int _cursorIndexOfHomeInfoStatus = _cursor.getColumnIndexOrThrow("HomeInfoStatus");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("LanguageCode");
      final int _cursorIndexOfLoginToken = _cursor.getColumnIndexOrThrow("LoginToken");
      final int _cursorIndexOfIsEnableHideShow = _cursor.getColumnIndexOrThrow("isEnableHideShow");
      final int _cursorIndexOfCustomerType = _cursor.getColumnIndexOrThrow("CustomerType");
      final int _cursorIndexOfIsShowGallon = _cursor.getColumnIndexOrThrow("isShowGallon");
      final int _cursorIndexOfIsShowHcf = _cursor.getColumnIndexOrThrow("isShowHCF");
      final int _cursorIndexOfPaymentMode = _cursor.getColumnIndexOrThrow("PaymentMode");
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("EmailID");
      final int _cursorIndexOfIsDefaultAccount = _cursor.getColumnIndexOrThrow("IsDefaultAccount");
      final int _cursorIndexOfTimeOffset = _cursor.getColumnIndexOrThrow("timeOffset");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("CityName");
      final int _cursorIndexOfUtilityAccountNumber = _cursor.getColumnIndexOrThrow("UtilityAccountNumber");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final int _cursorIndexOfTemplateTypeIdHomeBusiness = _cursor.getColumnIndexOrThrow("TemplateTypeId_HomeBusiness");
      final int _cursorIndexOfCustomerNo = _cursor.getColumnIndexOrThrow("CustomerNo");
      final int _cursorIndexOfCustomerTypeDesc = _cursor.getColumnIndexOrThrow("CustomerTypeDesc");
      final int _cursorIndexOfDefaultPaymentType = _cursor.getColumnIndexOrThrow("DefaultPaymentType");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountID");
      final int _cursorIndexOfIsExternalPowerRateLink = _cursor.getColumnIndexOrThrow("IsExternalPowerRateLink");
      final int _cursorIndexOfIsExternalWaterRateLink = _cursor.getColumnIndexOrThrow("IsExternalWaterRateLink");
      final int _cursorIndexOfIsExternalGasRateLink = _cursor.getColumnIndexOrThrow("IsExternalGasRateLink");
      final int _cursorIndexOfIsExternalPaymentLink = _cursor.getColumnIndexOrThrow("IsExternalPaymentLink");
      final int _cursorIndexOfDashboardView = _cursor.getColumnIndexOrThrow("DashboardView");
      final int _cursorIndexOfThermostatVersion = _cursor.getColumnIndexOrThrow("ThermostatVersion");
      final int _cursorIndexOfExternalPowerRateLink = _cursor.getColumnIndexOrThrow("ExternalPowerRateLink");
      final int _cursorIndexOfExternalWaterRateLink = _cursor.getColumnIndexOrThrow("ExternalWaterRateLink");
      final int _cursorIndexOfExternalGasRateLink = _cursor.getColumnIndexOrThrow("ExternalGasRateLink");
      final int _cursorIndexOfExternalPaymentLink = _cursor.getColumnIndexOrThrow("ExternalPaymentLink");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfIsModernStyle = _cursor.getColumnIndexOrThrow("isModernStyle");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("FirstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("LastName");
      final int _cursorIndexOfPrimeryContactNumber = _cursor.getColumnIndexOrThrow("PrimeryContactNumber");
      final int _cursorIndexOfAlternateContactNumber = _cursor.getColumnIndexOrThrow("AlternateContactNumber");
      final int _cursorIndexOfStateCode = _cursor.getColumnIndexOrThrow("StateCode");
      final int _cursorIndexOfIsClosedAccount = _cursor.getColumnIndexOrThrow("isClosedAccount");
      final int _cursorIndexOfZipCode = _cursor.getColumnIndexOrThrow("ZipCode");
      final int _cursorIndexOfModuleIdHomeBusiness = _cursor.getColumnIndexOrThrow("ModuleId_HomeBusiness");
      final int _cursorIndexOfUptoDecimalPlaces = _cursor.getColumnIndexOrThrow("UptoDecimalPlaces");
      final int _cursorIndexOfIsCsrFirstLogin = _cursor.getColumnIndexOrThrow("IsCSRFirstLogin");
      final int _cursorIndexOfPaymentConfig = _cursor.getColumnIndexOrThrow("PAYMENTCONFIG");
      final int _cursorIndexOfStateName = _cursor.getColumnIndexOrThrow("StateName");
      final int _cursorIndexOfCountryName = _cursor.getColumnIndexOrThrow("CountryName");
      // If several rows share the UtilityAccountNumber, each becomes its own record in the list,
      // in cursor order.
      final List<AccountRecord> _result = new ArrayList<AccountRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountRecord _item;
        _item = new AccountRecord();
        _item.userId = _cursor.getString(_cursorIndexOfUserid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.addressId = _cursor.getString(_cursorIndexOfAddressid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.utilityPackages = _cursor.getString(_cursorIndexOfUtilityPackages);
        _item.swipScreen = _cursor.getString(_cursorIndexOfSwipScreen);
        _item.accountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        _item.tokenValue = _cursor.getString(_cursorIndexOfTokenValue);
        _item.meterType = _cursor.getString(_cursorIndexOfMeterType);
        _item.homeInfoStatus = _cursor.getString(_cursorIndexOfHomeInfoStatus);
        _item.languageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        _item.loginToken = _cursor.getString(_cursorIndexOfLoginToken);
        _item.isEnableHideShow = _cursor.getString(_cursorIndexOfIsEnableHideShow);
        _item.customerType = _cursor.getString(_cursorIndexOfCustomerType);
        _item.isShowGallon = _cursor.getString(_cursorIndexOfIsShowGallon);
        _item.isShowHcf = _cursor.getString(_cursorIndexOfIsShowHcf);
        _item.setPaymentMode(_cursor.getString(_cursorIndexOfPaymentMode));
        _item.setEmailId(_cursor.getString(_cursorIndexOfEmailId));
        _item.setIsDefaultAccount(_cursor.getString(_cursorIndexOfIsDefaultAccount));
        _item.setTimeOffset(_cursor.getString(_cursorIndexOfTimeOffset));
        _item.setCityName(_cursor.getString(_cursorIndexOfCityName));
        _item.setUtilityAccountNumber(_cursor.getString(_cursorIndexOfUtilityAccountNumber));
        _item.setTimeZone(_cursor.getString(_cursorIndexOfTimeZone));
        _item.setTemplateTypeIdHomeBusiness(_cursor.getString(_cursorIndexOfTemplateTypeIdHomeBusiness));
        _item.setCustomerNo(_cursor.getString(_cursorIndexOfCustomerNo));
        _item.setCustomerTypeDesc(_cursor.getString(_cursorIndexOfCustomerTypeDesc));
        _item.setDefaultPaymentType(_cursor.getString(_cursorIndexOfDefaultPaymentType));
        _item.setAccountId(_cursor.getString(_cursorIndexOfAccountId));
        _item.setIsExternalPowerRateLink(_cursor.getString(_cursorIndexOfIsExternalPowerRateLink));
        _item.setIsExternalWaterRateLink(_cursor.getString(_cursorIndexOfIsExternalWaterRateLink));
        _item.setIsExternalGasRateLink(_cursor.getString(_cursorIndexOfIsExternalGasRateLink));
        _item.setIsExternalPaymentLink(_cursor.getString(_cursorIndexOfIsExternalPaymentLink));
        _item.setDashboardView(_cursor.getString(_cursorIndexOfDashboardView));
        _item.setThermostatVersion(_cursor.getString(_cursorIndexOfThermostatVersion));
        _item.setExternalPowerRateLink(_cursor.getString(_cursorIndexOfExternalPowerRateLink));
        _item.setExternalWaterRateLink(_cursor.getString(_cursorIndexOfExternalWaterRateLink));
        _item.setExternalGasRateLink(_cursor.getString(_cursorIndexOfExternalGasRateLink));
        _item.setExternalPaymentLink(_cursor.getString(_cursorIndexOfExternalPaymentLink));
        _item.setRoleId(_cursor.getString(_cursorIndexOfRoleId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsModernStyle);
        // isModernStyle is decoded as on insert: the 1 or 0 written by bind() or updateFlag comes
        // back as true or false.
        _item.setIsModernStyle(_tmp != 0);
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setPrimeryContactNumber(_cursor.getString(_cursorIndexOfPrimeryContactNumber));
        _item.setAlternateContactNumber(_cursor.getString(_cursorIndexOfAlternateContactNumber));
        _item.setStateCode(_cursor.getString(_cursorIndexOfStateCode));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsClosedAccount);
        // isClosedAccount likewise comes back true for any non-zero stored value.
        _item.setIsClosedAccount(_tmp_1 != 0);
        _item.setZipCode(_cursor.getString(_cursorIndexOfZipCode));
        _item.setModuleIdHomeBusiness(_cursor.getString(_cursorIndexOfModuleIdHomeBusiness));
        _item.setUptoDecimalPlaces(_cursor.getString(_cursorIndexOfUptoDecimalPlaces));
        _item.setIsCsrFirstLogin(_cursor.getString(_cursorIndexOfIsCsrFirstLogin));
        _item.paymentConfig = _cursor.getString(_cursorIndexOfPaymentConfig);
        _item.setStateName(_cursor.getString(_cursorIndexOfStateName));
        _item.setCountryName(_cursor.getString(_cursorIndexOfCountryName));
        _result.add(_item);
      }
      // Empty when no row carries the key.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs one DELETE without a filter inside its own transaction. If executeUpdateDelete() throws,
   * the transaction rolls back and every row stays.
   */
  @Override
  public void deleteAll() {
    // Removes every row of userlogintable. The int from executeUpdateDelete() is discarded, so callers learn nothing
    // about how many rows were removed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Example: with five rows present, all five are removed; with none, the statement succeeds
      // and changes nothing.
      _stmt.executeUpdateDelete();
      // setTransactionSuccessful() is reached only after executeUpdateDelete() returns without throwing; endTransaction() and the hand-back through release()
      // always run.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handing the statement back lets a later deleteAll reuse the compiled DELETE.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
