package app.dao;

import android.database.Cursor;

import T.b_2;
import T.e_2;
import T.h_2;
import T.i_2;
import W.f_2;
import entity.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the userlogintable table. Each write method calls __db.b() first, calls __db.r()
 * only after its statement call returns normally, and always calls __db.g() in a finally block.
 * When the table gains or loses a column, five places must change together: the INSERT text,
 * bind(), and the column mapping in each of the three SELECT methods.
 */
public final class UserLoginDaoImpl implements ControlDao {
  /**
   * Every query and write in this class goes through this one database object, passed in once by
   * the constructor.
   */
  private final e_2 __db;

  /**
   * Built once in the constructor and reused by every insertAll call.
   */
  private final b_2 __insertionAdapterOfAccountRecord;

  /**
   * Holds the UPDATE of isModernStyle, keyed on UtilityAccountNumber.
   */
  private final i_2 __preparedStmtOfUpdateFlag;

  /**
   * Holds the UPDATE of DefaultPaymentType, keyed on UtilityAccountNumber, whatever the field name
   * says.
   */
  private final i_2 __preparedStmtOfUpdateRedirectId;

  /**
   * Holds the UPDATE of LanguageCode, keyed on UtilityAccountNumber.
   */
  private final i_2 __preparedStmtOfCountByLanguage;

  /**
   * Holds the UPDATE of the two contact numbers and EmailID, keyed on UtilityAccountNumber.
   */
  private final i_2 __preparedStmtOfUpdateText;

  /**
   * Holds a DELETE with no WHERE clause.
   */
  private final i_2 __preparedStmtOfDeleteAll;

  public UserLoginDaoImpl(e_2 database) {
    this.__db = database;
    // The insertion adapter pairs the INSERT text from d() with bind(), which fills its
    // placeholders.
    this.__insertionAdapterOfAccountRecord = new b_2(database) {
      @Override
      public String d() {
        // There are 53 columns and 53 placeholders, and column n in this list takes the value
        // bound at position n in bind(). Adding, removing or reordering a column means editing
        // both places in step. Because the statement is INSERT OR REPLACE, SQLite deletes a row
        // that clashes on a unique or primary key and inserts the new one, so a repeated record
        // overwrites rather than fails.
        return "INSERT OR REPLACE INTO `userlogintable`(`userId`,`Name`,`Addressid`,`Address`,`UtilityPackages`,`SwipScreen`,`AccountNumber`,`TokenValue`,`MeterType`,`HomeInfoStatus`,`LanguageCode`,`LoginToken`,`isEnableHideShow`,`CustomerType`,`isShowGallon`,`isShowHCF`,`PaymentMode`,`EmailID`,`IsDefaultAccount`,`timeOffset`,`CityName`,`UtilityAccountNumber`,`timeZone`,`TemplateTypeId_HomeBusiness`,`CustomerNo`,`CustomerTypeDesc`,`DefaultPaymentType`,`AccountID`,`IsExternalPowerRateLink`,`IsExternalWaterRateLink`,`IsExternalGasRateLink`,`IsExternalPaymentLink`,`DashboardView`,`ThermostatVersion`,`ExternalPowerRateLink`,`ExternalWaterRateLink`,`ExternalGasRateLink`,`ExternalPaymentLink`,`roleId`,`isModernStyle`,`FirstName`,`LastName`,`PrimeryContactNumber`,`AlternateContactNumber`,`StateCode`,`isClosedAccount`,`ZipCode`,`ModuleId_HomeBusiness`,`UptoDecimalPlaces`,`IsCSRFirstLogin`,`PAYMENTCONFIG`,`StateName`,`CountryName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Untyped adapter callback; forwards to the typed binder below.
      @Override
      public void g(f_2 statement, Object value) {
        // The cast throws ClassCastException if anything other than an AccountRecord reaches this
        // callback.
        bind(statement, (AccountRecord) value);
      }

      // value is dereferenced on the first line, so a null record throws NullPointerException.
      // Positions run 1 to 53 with no gaps, in the exact order of the column list in d().
      public void bind(f_2 statement, AccountRecord value) {
        // Each nullable field takes C(position) when null and t(position, value) otherwise, so
        // every position is handled exactly once either way.
        if (value.userId == null) {
          statement.C(1);
        } else {
          statement.t(1, value.userId);
        }
        if (value.name == null) {
          statement.C(2);
        } else {
          statement.t(2, value.name);
        }
        if (value.addressId == null) {
          statement.C(3);
        } else {
          statement.t(3, value.addressId);
        }
        if (value.address == null) {
          statement.C(4);
        } else {
          statement.t(4, value.address);
        }
        if (value.utilityPackages == null) {
          statement.C(5);
        } else {
          statement.t(5, value.utilityPackages);
        }
        if (value.swipScreen == null) {
          statement.C(6);
        } else {
          statement.t(6, value.swipScreen);
        }
        if (value.accountNumber == null) {
          statement.C(7);
        } else {
          statement.t(7, value.accountNumber);
        }
        if (value.tokenValue == null) {
          statement.C(8);
        } else {
          statement.t(8, value.tokenValue);
        }
        if (value.meterType == null) {
          statement.C(9);
        } else {
          statement.t(9, value.meterType);
        }
        if (value.homeInfoStatus == null) {
          statement.C(10);
        } else {
          statement.t(10, value.homeInfoStatus);
        }
        if (value.languageCode == null) {
          statement.C(11);
        } else {
          statement.t(11, value.languageCode);
        }
        if (value.loginToken == null) {
          statement.C(12);
        } else {
          statement.t(12, value.loginToken);
        }
        if (value.isEnableHideShow == null) {
          statement.C(13);
        } else {
          statement.t(13, value.isEnableHideShow);
        }
        if (value.customerType == null) {
          statement.C(14);
        } else {
          statement.t(14, value.customerType);
        }
        if (value.isShowGallon == null) {
          statement.C(15);
        } else {
          statement.t(15, value.isShowGallon);
        }
        if (value.isShowHcf == null) {
          statement.C(16);
        } else {
          statement.t(16, value.isShowHcf);
        }
        // From here most fields are read through getters instead of fields. The position order
        // still follows the INSERT column list.
        if (value.getPaymentMode() == null) {
          statement.C(17);
        } else {
          statement.t(17, value.getPaymentMode());
        }
        if (value.getEmailId() == null) {
          statement.C(18);
        } else {
          statement.t(18, value.getEmailId());
        }
        if (value.getIsDefaultAccount() == null) {
          statement.C(19);
        } else {
          statement.t(19, value.getIsDefaultAccount());
        }
        if (value.getTimeOffset() == null) {
          statement.C(20);
        } else {
          statement.t(20, value.getTimeOffset());
        }
        if (value.getCityName() == null) {
          statement.C(21);
        } else {
          statement.t(21, value.getCityName());
        }
        if (value.getUtilityAccountNumber() == null) {
          statement.C(22);
        } else {
          statement.t(22, value.getUtilityAccountNumber());
        }
        if (value.getTimeZone() == null) {
          statement.C(23);
        } else {
          statement.t(23, value.getTimeZone());
        }
        if (value.getTemplateTypeIdHomeBusiness() == null) {
          statement.C(24);
        } else {
          statement.t(24, value.getTemplateTypeIdHomeBusiness());
        }
        if (value.getCustomerNo() == null) {
          statement.C(25);
        } else {
          statement.t(25, value.getCustomerNo());
        }
        if (value.getCustomerTypeDesc() == null) {
          statement.C(26);
        } else {
          statement.t(26, value.getCustomerTypeDesc());
        }
        if (value.getDefaultPaymentType() == null) {
          statement.C(27);
        } else {
          statement.t(27, value.getDefaultPaymentType());
        }
        if (value.getAccountId() == null) {
          statement.C(28);
        } else {
          statement.t(28, value.getAccountId());
        }
        if (value.getIsExternalPowerRateLink() == null) {
          statement.C(29);
        } else {
          statement.t(29, value.getIsExternalPowerRateLink());
        }
        if (value.getIsExternalWaterRateLink() == null) {
          statement.C(30);
        } else {
          statement.t(30, value.getIsExternalWaterRateLink());
        }
        if (value.getIsExternalGasRateLink() == null) {
          statement.C(31);
        } else {
          statement.t(31, value.getIsExternalGasRateLink());
        }
        if (value.getIsExternalPaymentLink() == null) {
          statement.C(32);
        } else {
          statement.t(32, value.getIsExternalPaymentLink());
        }
        if (value.getDashboardView() == null) {
          statement.C(33);
        } else {
          statement.t(33, value.getDashboardView());
        }
        if (value.getThermostatVersion() == null) {
          statement.C(34);
        } else {
          statement.t(34, value.getThermostatVersion());
        }
        if (value.getExternalPowerRateLink() == null) {
          statement.C(35);
        } else {
          statement.t(35, value.getExternalPowerRateLink());
        }
        if (value.getExternalWaterRateLink() == null) {
          statement.C(36);
        } else {
          statement.t(36, value.getExternalWaterRateLink());
        }
        if (value.getExternalGasRateLink() == null) {
          statement.C(37);
        } else {
          statement.t(37, value.getExternalGasRateLink());
        }
        if (value.getExternalPaymentLink() == null) {
          statement.C(38);
        } else {
          statement.t(38, value.getExternalPaymentLink());
        }
        if (value.getRoleId() == null) {
          statement.C(39);
        } else {
          statement.t(39, value.getRoleId());
        }
        // isModernStyle() is a primitive boolean, so it has no null branch. It is stored as 1 for
        // true and 0 for false through U at position 40.
        final int _tmp = value.isModernStyle() ? 1 : 0;
        statement.U(40, _tmp);
        if (value.getFirstName() == null) {
          statement.C(41);
        } else {
          statement.t(41, value.getFirstName());
        }
        if (value.getLastName() == null) {
          statement.C(42);
        } else {
          statement.t(42, value.getLastName());
        }
        if (value.getPrimeryContactNumber() == null) {
          statement.C(43);
        } else {
          statement.t(43, value.getPrimeryContactNumber());
        }
        if (value.getAlternateContactNumber() == null) {
          statement.C(44);
        } else {
          statement.t(44, value.getAlternateContactNumber());
        }
        if (value.getStateCode() == null) {
          statement.C(45);
        } else {
          statement.t(45, value.getStateCode());
        }
        // isClosedAccount is handled the same way: 1 or 0 through U, at position 46.
        final int _tmp_1 = value.isClosedAccount() ? 1 : 0;
        statement.U(46, _tmp_1);
        if (value.getZipCode() == null) {
          statement.C(47);
        } else {
          statement.t(47, value.getZipCode());
        }
        if (value.getModuleIdHomeBusiness() == null) {
          statement.C(48);
        } else {
          statement.t(48, value.getModuleIdHomeBusiness());
        }
        if (value.getUptoDecimalPlaces() == null) {
          statement.C(49);
        } else {
          statement.t(49, value.getUptoDecimalPlaces());
        }
        if (value.getIsCsrFirstLogin() == null) {
          statement.C(50);
        } else {
          statement.t(50, value.getIsCsrFirstLogin());
        }
        // The PAYMENTCONFIG column is filled from the paymentConfig field at position 51.
        if (value.paymentConfig == null) {
          statement.C(51);
        } else {
          statement.t(51, value.paymentConfig);
        }
        if (value.getStateName() == null) {
          statement.C(52);
        } else {
          statement.t(52, value.getStateName());
        }
        // Position 53 is the last one and must stay the last placeholder in the INSERT text.
        if (value.getCountryName() == null) {
          statement.C(53);
        } else {
          statement.t(53, value.getCountryName());
        }
      }
    };
    // Each UPDATE and DELETE gets its own holder built once here, so the SQL text is fixed for the
    // life of this object.
    this.__preparedStmtOfUpdateFlag = new i_2(database) {
      @Override
      public String d() {
        // Placeholder 1 is the new flag and placeholder 2 is the UtilityAccountNumber to match.
        // updateFlag binds them in that order.
        final String _query = "UPDATE userlogintable set isModernStyle =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRedirectId = new i_2(database) {
      @Override
      public String d() {
        // Placeholder 1 is the new DefaultPaymentType and placeholder 2 is the
        // UtilityAccountNumber to match.
        final String _query = "UPDATE userlogintable set DefaultPaymentType =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfCountByLanguage = new i_2(database) {
      @Override
      public String d() {
        // Placeholder 1 is the new LanguageCode and placeholder 2 is the UtilityAccountNumber to
        // match.
        final String _query = "UPDATE userlogintable set LanguageCode =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateText = new i_2(database) {
      @Override
      public String d() {
        // There are four placeholders: primary contact, alternate contact, email, then the
        // UtilityAccountNumber to match. updateText binds them in this order, which differs from
        // its parameter order.
        final String _query = "UPDATE userlogintable set PrimeryContactNumber =?,AlternateContactNumber =?,EmailID =? where UtilityAccountNumber =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new i_2(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM userlogintable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<AccountRecord> detailListItem) {
    // The whole list goes to the adapter's h() in one call, inside a single b()/g() pair. If h()
    // throws, r() is skipped and g() still runs.
    __db.b();
    try {
      __insertionAdapterOfAccountRecord.h(detailListItem);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public int updateFlag(String AccountNumber, boolean isModern) {
    // AccountNumber is matched against the UtilityAccountNumber column, not the AccountNumber
    // column. The statement is taken before b() and outside the try, so a failure in a() skips
    // both b() and the finally block.
    final f_2 _stmt = __preparedStmtOfUpdateFlag.a();
    __db.b();
    try {
      int _argIndex = 1;
      // true is bound as 1 and false as 0, the same encoding bind() uses for isModernStyle.
      final int _tmp = isModern ? 1 : 0;
      _stmt.U(_argIndex, _tmp);
      _argIndex = 2;
      // A null account takes C(2) instead of t(2, ...).
      if (AccountNumber == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, AccountNumber);
      }
      // The int from y() is returned as it stands. r() runs only if y() returns without throwing.
      final int _result = _stmt.y();
      __db.r();
      return _result;
    } finally {
      // g() runs before the statement is handed back through f(), on both the normal and the
      // exceptional path.
      __db.g();
      __preparedStmtOfUpdateFlag.f(_stmt);
    }
  }

  @Override
  public int countByIdAndLanguage(String accountid, String defaultpaytype) {
    final f_2 _stmt = __preparedStmtOfUpdateRedirectId.a();
    __db.b();
    try {
      int _argIndex = 1;
      // The second parameter is bound first because the SQL puts the SET value before the WHERE
      // value. Swapping the two binds would write the account number into DefaultPaymentType.
      if (defaultpaytype == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, defaultpaytype);
      }
      _argIndex = 2;
      if (accountid == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, accountid);
      }
      final int _result = _stmt.y();
      __db.r();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfUpdateRedirectId.f(_stmt);
    }
  }

  @Override
  public int countByLanguage(String AccountNumber, String langaugecode) {
    final f_2 _stmt = __preparedStmtOfCountByLanguage.a();
    __db.b();
    try {
      int _argIndex = 1;
      // langaugecode is the second parameter but goes to placeholder 1, because the SET value
      // comes first in the SQL.
      if (langaugecode == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, langaugecode);
      }
      _argIndex = 2;
      if (AccountNumber == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, AccountNumber);
      }
      final int _result = _stmt.y();
      __db.r();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfCountByLanguage.f(_stmt);
    }
  }

  @Override
  public int updateText(String AccountNumber, String pcontact, String acontact, String email) {
    final f_2 _stmt = __preparedStmtOfUpdateText.a();
    __db.b();
    try {
      int _argIndex = 1;
      if (pcontact == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, pcontact);
      }
      _argIndex = 2;
      if (acontact == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, acontact);
      }
      _argIndex = 3;
      if (email == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, email);
      }
      // The account number comes last, at position 4, although it is the first parameter.
      _argIndex = 4;
      if (AccountNumber == null) {
        _stmt.C(_argIndex);
      } else {
        _stmt.t(_argIndex, AccountNumber);
      }
      final int _result = _stmt.y();
      __db.r();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfUpdateText.f(_stmt);
    }
  }

  @Override
  public List<AccountRecord> getAll() {
    // This has no WHERE clause and no ORDER BY, so it returns every row in whatever order SQLite
    // yields.
    final String _sql = "SELECT * FROM userlogintable ";
    // The second argument, 0, matches the number of placeholders in _sql. The other SELECT methods
    // pass 1 for their single placeholder.
    final h_2 _statement = h_2.k(_sql, 0);
    final Cursor _cursor = __db.p(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the order of SELECT *
      // does not matter. If a column is missing, getColumnIndexOrThrow throws
      // IllegalArgumentException before any row is read.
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
      // The list is pre-sized to the row count. An empty table gives an empty list, never null.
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
        // Any nonzero integer reads as true. For example, 1 gives true, 0 gives false and 2 gives
        // true, which matches the 1/0 written by bind() and updateFlag.
        _tmp = _cursor.getInt(_cursorIndexOfIsModernStyle);
        _item.setIsModernStyle(_tmp != 0);
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setPrimeryContactNumber(_cursor.getString(_cursorIndexOfPrimeryContactNumber));
        _item.setAlternateContactNumber(_cursor.getString(_cursorIndexOfAlternateContactNumber));
        _item.setStateCode(_cursor.getString(_cursorIndexOfStateCode));
        final int _tmp_1;
        // isClosedAccount is decoded the same way: nonzero means true.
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
      return _result;
    } finally {
      // The cursor is closed first, then r() is called on the statement. Both run even when the
      // mapping throws.
      _cursor.close();
      _statement.r();
    }
  }

  @Override
  public List<AccountRecord> getByLanguage(String AccountNumber) {
    // This filters on the AccountNumber column, unlike getByControlId and every UPDATE here, which
    // all match UtilityAccountNumber.
    final String _sql = "SELECT * FROM userlogintable  WHERE AccountNumber = ?";
    final h_2 _statement = h_2.k(_sql, 1);
    int _argIndex = 1;
    // The argument is bound before the query runs and outside the try, so a failure here leaves no
    // cursor to close.
    if (AccountNumber == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, AccountNumber);
    }
    final Cursor _cursor = __db.p(_statement);
    try {
      // This is the same name-based mapping as getAll and must stay in step with it and with
      // bind().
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
      // A non-matching account number gives an empty list. More than one matching row gives more
      // than one record.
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
      return _result;
    } finally {
      _cursor.close();
      _statement.r();
    }
  }

  @Override
  public List<AccountRecord> getByControlId(String AccountNumber) {
    // This filters on UtilityAccountNumber, the same column the UPDATE methods use to pick their
    // row.
    final String _sql = "SELECT * FROM userlogintable  WHERE UtilityAccountNumber = ?";
    final h_2 _statement = h_2.k(_sql, 1);
    int _argIndex = 1;
    if (AccountNumber == null) {
      _statement.C(_argIndex);
    } else {
      _statement.t(_argIndex, AccountNumber);
    }
    final Cursor _cursor = __db.p(_statement);
    try {
      // This is the same mapping as getAll and getByLanguage; a column change must be made in all
      // three.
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
      return _result;
    } finally {
      _cursor.close();
      _statement.r();
    }
  }

  @Override
  public void deleteAll() {
    // Removes every row of userlogintable. The int from y() is discarded, so callers learn nothing
    // about how many rows were removed.
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.b();
    try {
      _stmt.y();
      // r() is reached only after y() returns without throwing; g() and the hand-back through f()
      // always run.
      __db.r();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }
}
