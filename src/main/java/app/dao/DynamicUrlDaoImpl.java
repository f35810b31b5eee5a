/*
 * Persists dynamicUrlTable rows, each a Billing object carrying an integer id and 26 text columns.
 * The constructor prepares an insert-or-replace adapter and a shared delete-all statement on the
 * given Room database. insertAll and deleteAll run these inside a transaction, and getAll reads
 * every column back by name into new Billing objects. The column list, the bind positions and the
 * cursor reads must stay in step for a row to round-trip unchanged.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Billing;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DynamicUrlDaoImpl implements DynamicUrlDao {
  // Shared by the adapter, the delete statement and the read query; each write method opens and
  // ends its own transaction on it.
  private final RoomDatabase database;

  // Prepared once and reused for every insertAll call; it uses the INSERT below and calls bind
  // once per Billing.
  private final EntityInsertionAdapter insertionAdapter;

  // Reused across deleteAll calls; each use acquires it and hands it back with release in a
  // finally block.
  private final SharedSQLiteStatement deleteStatement;

  // No SQL runs here; the two statement holders are only created, and they are used later by the
  // DAO methods.
  public DynamicUrlDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<app.model.Billing>(database) {
      @Override
      public String createQuery() {
        // Each of the 27 listed columns maps to the placeholder at the same position, so parameter
        // n in bind must be the n-th column here. Adding a column needs a matching placeholder,
        // bind call and cursor read. OR REPLACE makes a row that conflicts on a unique or key
        // column overwrite the stored one.
        return "INSERT OR REPLACE INTO `dynamicUrlTable`(`dynamicdataId`,`greenButtonUrl`,`upload_URLlocal`,`Image_download_URL`,`PAYMENT_GATEWAY_BASEURL`,`PdfBillUrl`,`FAQ_URL`,`HelpUrl`,`CustomerServiceNumber`,`IsExternalCrashLog`,`FacebookUrl`,`TwitterUrl`,`YoutubeUrl`,`InstagramUrl`,`CompanyUrl`,`MaintainanceDuration`,`MonthlyBudgetMaxLimit`,`Commercial_MonthlyBudgetMaxLimit`,`ISMaintainance`,`ISCurrentMaintainance`,`MaintainanceDate`,`MaintainanceDetail`,`termsandCondition`,`privacyPolicy`,`offSet`,`dashBoardBannerContent`,`nevgationMode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, app.model.Billing value) {
        // nullif(?, 0) turns the id into NULL only when it equals 0. For example, a Billing with
        // dynamicdataId 0 is written with a NULL id, while an id of 7 is written as 7.
        stmt.bindLong(1, value.dynamicdataId);
        // Parameters 2 to 27 all follow this pattern: a null getter result writes SQL NULL, and
        // any other value is written as text.
        if (value.getGreenButtonUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGreenButtonUrl());
        }
        if (value.getUploadUrlLocal() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUploadUrlLocal());
        }
        if (value.getImageDownloadUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageDownloadUrl());
        }
        if (value.getPaymentGatewayBaseUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPaymentGatewayBaseUrl());
        }
        if (value.getPdfBillUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPdfBillUrl());
        }
        if (value.getFaqUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFaqUrl());
        }
        if (value.getHelpUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHelpUrl());
        }
        // This value, like the budget limits at positions 17 and 18, is bound as a string; this
        // class does no numeric conversion.
        if (value.getCustomerServiceNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCustomerServiceNumber());
        }
        if (value.getIsExternalCrashLog() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIsExternalCrashLog());
        }
        if (value.getFacebookUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFacebookUrl());
        }
        if (value.getTwitterUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTwitterUrl());
        }
        if (value.getYoutubeUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getYoutubeUrl());
        }
        if (value.getInstagramUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInstagramUrl());
        }
        if (value.getCompanyUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCompanyUrl());
        }
        if (value.getMaintainanceDuration() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMaintainanceDuration());
        }
        if (value.getMonthlyBudgetMaxLimit() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMonthlyBudgetMaxLimit());
        }
        if (value.getCommercialMonthlyBudgetMaxLimit() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCommercialMonthlyBudgetMaxLimit());
        }
        // Positions 19 and 20 take the getter's string unchanged; no boolean conversion happens
        // here.
        if (value.getIsMaintainance() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIsMaintainance());
        }
        if (value.getIsCurrentMaintainance() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIsCurrentMaintainance());
        }
        if (value.getMaintainanceDate() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMaintainanceDate());
        }
        if (value.getMaintainanceDetail() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMaintainanceDetail());
        }
        if (value.getTermsAndCondition() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTermsAndCondition());
        }
        if (value.getPrivacyPolicy() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPrivacyPolicy());
        }
        if (value.getOffSet() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOffSet());
        }
        if (value.getDashBoardBannerContent() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDashBoardBannerContent());
        }
        // Position 27 closes the list; the highest bind index must equal the number of columns in
        // the INSERT above.
        if (value.getNevgationMode() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getNevgationMode());
        }
      }
    };
    // Has no WHERE clause and binds no parameters, so it removes every row in the table.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dynamicUrlTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(Billing... DynamicUrl) {
    // The varargs array goes to the adapter in one transaction, so either every Billing is stored
    // or, if one insert throws, none is. A call with no arguments inserts nothing and commits an
    // empty transaction.
    database.beginTransaction();
    try {
      insertionAdapter.insert(DynamicUrl);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens. It is released only after
    // endTransaction, so it stays held by this call for the whole delete.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, and that count is discarded here.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List getAll() {
    // SELECT * returns whatever columns the table has. Columns are then located by name, so their
    // order in the table does not matter.
    final String _sql = "SELECT * FROM dynamicUrlTable";
    // The query takes no arguments, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Each lookup throws if the named column is missing, so a table that lacks any of these 27
      // columns fails before any row is read.
      final int _cursorIndexOfDynamicdataId = _cursor.getColumnIndexOrThrow("dynamicdataId");
      final int _cursorIndexOfGreenButtonUrl = _cursor.getColumnIndexOrThrow("greenButtonUrl");
      final int _cursorIndexOfUploadUrlLocal = _cursor.getColumnIndexOrThrow("upload_URLlocal");
      final int _cursorIndexOfImageDownloadUrl = _cursor.getColumnIndexOrThrow("Image_download_URL");
      final int _cursorIndexOfPaymentGatewayBaseUrl = _cursor.getColumnIndexOrThrow("PAYMENT_GATEWAY_BASEURL");
      final int _cursorIndexOfPdfBillUrl = _cursor.getColumnIndexOrThrow("PdfBillUrl");
      final int _cursorIndexOfFaqUrl = _cursor.getColumnIndexOrThrow("FAQ_URL");
      final int _cursorIndexOfHelpUrl = _cursor.getColumnIndexOrThrow("HelpUrl");
      final int _cursorIndexOfCustomerServiceNumber = _cursor.getColumnIndexOrThrow("CustomerServiceNumber");
      final int _cursorIndexOfIsExternalCrashLog = _cursor.getColumnIndexOrThrow("IsExternalCrashLog");
      final int _cursorIndexOfFacebookUrl = _cursor.getColumnIndexOrThrow("FacebookUrl");
      final int _cursorIndexOfTwitterUrl = _cursor.getColumnIndexOrThrow("TwitterUrl");
      final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("YoutubeUrl");
      final int _cursorIndexOfInstagramUrl = _cursor.getColumnIndexOrThrow("InstagramUrl");
      final int _cursorIndexOfCompanyUrl = _cursor.getColumnIndexOrThrow("CompanyUrl");
      final int _cursorIndexOfMaintainanceDuration = _cursor.getColumnIndexOrThrow("MaintainanceDuration");
      final int _cursorIndexOfMonthlyBudgetMaxLimit = _cursor.getColumnIndexOrThrow("MonthlyBudgetMaxLimit");
      final int _cursorIndexOfCommercialMonthlyBudgetMaxLimit = _cursor.getColumnIndexOrThrow("Commercial_MonthlyBudgetMaxLimit");
      final int _cursorIndexOfIsMaintainance = _cursor.getColumnIndexOrThrow("ISMaintainance");
      final int _cursorIndexOfIsCurrentMaintainance = _cursor.getColumnIndexOrThrow("ISCurrentMaintainance");
      final int _cursorIndexOfMaintainanceDate = _cursor.getColumnIndexOrThrow("MaintainanceDate");
      final int _cursorIndexOfMaintainanceDetail = _cursor.getColumnIndexOrThrow("MaintainanceDetail");
      final int _cursorIndexOfTermsAndCondition = _cursor.getColumnIndexOrThrow("termsandCondition");
      final int _cursorIndexOfPrivacyPolicy = _cursor.getColumnIndexOrThrow("privacyPolicy");
      final int _cursorIndexOfOffSet = _cursor.getColumnIndexOrThrow("offSet");
      final int _cursorIndexOfDashBoardBannerContent = _cursor.getColumnIndexOrThrow("dashBoardBannerContent");
      final int _cursorIndexOfNevgationMode = _cursor.getColumnIndexOrThrow("nevgationMode");
      // Sized to the row count up front. With no rows the method returns an empty list, not null.
      final List<Billing> _result = new ArrayList<Billing>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited exactly once.
      while (_cursor.moveToNext()) {
        final Billing _item;
        _item = new Billing();
        // The id is the only integer column read; it is assigned to the field directly, while the
        // text columns go through setters.
        _item.dynamicdataId = _cursor.getInt(_cursorIndexOfDynamicdataId);
        final String _tmpGreenButtonUrl;
        // The text columns are copied into their setters in the same order as the bind method,
        // positions 2 through 27.
        _tmpGreenButtonUrl = _cursor.getString(_cursorIndexOfGreenButtonUrl);
        _item.setGreenButtonUrl(_tmpGreenButtonUrl);
        final String _tmpUploadUrlLocal;
        _tmpUploadUrlLocal = _cursor.getString(_cursorIndexOfUploadUrlLocal);
        _item.setUploadUrlLocal(_tmpUploadUrlLocal);
        final String _tmpImageDownloadUrl;
        _tmpImageDownloadUrl = _cursor.getString(_cursorIndexOfImageDownloadUrl);
        _item.setImageDownloadUrl(_tmpImageDownloadUrl);
        final String _tmpPaymentGatewayBaseUrl;
        _tmpPaymentGatewayBaseUrl = _cursor.getString(_cursorIndexOfPaymentGatewayBaseUrl);
        _item.setPaymentGatewayBaseUrl(_tmpPaymentGatewayBaseUrl);
        final String _tmpPdfBillUrl;
        _tmpPdfBillUrl = _cursor.getString(_cursorIndexOfPdfBillUrl);
        _item.setPdfBillUrl(_tmpPdfBillUrl);
        final String _tmpFaqUrl;
        _tmpFaqUrl = _cursor.getString(_cursorIndexOfFaqUrl);
        _item.setFaqUrl(_tmpFaqUrl);
        final String _tmpHelpUrl;
        _tmpHelpUrl = _cursor.getString(_cursorIndexOfHelpUrl);
        _item.setHelpUrl(_tmpHelpUrl);
        final String _tmpCustomerServiceNumber;
        _tmpCustomerServiceNumber = _cursor.getString(_cursorIndexOfCustomerServiceNumber);
        _item.setCustomerServiceNumber(_tmpCustomerServiceNumber);
        final String _tmpIsExternalCrashLog;
        _tmpIsExternalCrashLog = _cursor.getString(_cursorIndexOfIsExternalCrashLog);
        _item.setIsExternalCrashLog(_tmpIsExternalCrashLog);
        final String _tmpFacebookUrl;
        _tmpFacebookUrl = _cursor.getString(_cursorIndexOfFacebookUrl);
        _item.setFacebookUrl(_tmpFacebookUrl);
        final String _tmpTwitterUrl;
        _tmpTwitterUrl = _cursor.getString(_cursorIndexOfTwitterUrl);
        _item.setTwitterUrl(_tmpTwitterUrl);
        final String _tmpYoutubeUrl;
        _tmpYoutubeUrl = _cursor.getString(_cursorIndexOfYoutubeUrl);
        _item.setYoutubeUrl(_tmpYoutubeUrl);
        final String _tmpInstagramUrl;
        _tmpInstagramUrl = _cursor.getString(_cursorIndexOfInstagramUrl);
        _item.setInstagramUrl(_tmpInstagramUrl);
        final String _tmpCompanyUrl;
        _tmpCompanyUrl = _cursor.getString(_cursorIndexOfCompanyUrl);
        _item.setCompanyUrl(_tmpCompanyUrl);
        final String _tmpMaintainanceDuration;
        _tmpMaintainanceDuration = _cursor.getString(_cursorIndexOfMaintainanceDuration);
        _item.setMaintainanceDuration(_tmpMaintainanceDuration);
        final String _tmpMonthlyBudgetMaxLimit;
        _tmpMonthlyBudgetMaxLimit = _cursor.getString(_cursorIndexOfMonthlyBudgetMaxLimit);
        _item.setMonthlyBudgetMaxLimit(_tmpMonthlyBudgetMaxLimit);
        final String _tmpCommercialMonthlyBudgetMaxLimit;
        _tmpCommercialMonthlyBudgetMaxLimit = _cursor.getString(_cursorIndexOfCommercialMonthlyBudgetMaxLimit);
        _item.setCommercialMonthlyBudgetMaxLimit(_tmpCommercialMonthlyBudgetMaxLimit);
        final String _tmpIsMaintainance;
        _tmpIsMaintainance = _cursor.getString(_cursorIndexOfIsMaintainance);
        _item.setIsMaintainance(_tmpIsMaintainance);
        final String _tmpIsCurrentMaintainance;
        _tmpIsCurrentMaintainance = _cursor.getString(_cursorIndexOfIsCurrentMaintainance);
        _item.setIsCurrentMaintainance(_tmpIsCurrentMaintainance);
        final String _tmpMaintainanceDate;
        _tmpMaintainanceDate = _cursor.getString(_cursorIndexOfMaintainanceDate);
        _item.setMaintainanceDate(_tmpMaintainanceDate);
        final String _tmpMaintainanceDetail;
        _tmpMaintainanceDetail = _cursor.getString(_cursorIndexOfMaintainanceDetail);
        _item.setMaintainanceDetail(_tmpMaintainanceDetail);
        final String _tmpTermsAndCondition;
        _tmpTermsAndCondition = _cursor.getString(_cursorIndexOfTermsAndCondition);
        _item.setTermsAndCondition(_tmpTermsAndCondition);
        final String _tmpPrivacyPolicy;
        _tmpPrivacyPolicy = _cursor.getString(_cursorIndexOfPrivacyPolicy);
        _item.setPrivacyPolicy(_tmpPrivacyPolicy);
        final String _tmpOffSet;
        _tmpOffSet = _cursor.getString(_cursorIndexOfOffSet);
        _item.setOffSet(_tmpOffSet);
        final String _tmpDashBoardBannerContent;
        _tmpDashBoardBannerContent = _cursor.getString(_cursorIndexOfDashBoardBannerContent);
        _item.setDashBoardBannerContent(_tmpDashBoardBannerContent);
        final String _tmpNevgationMode;
        _tmpNevgationMode = _cursor.getString(_cursorIndexOfNevgationMode);
        _item.setNevgationMode(_tmpNevgationMode);
        // A Billing is added only after all 27 of its columns have been set.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether reading succeeded or
      // threw. Both happen only if database.query returned.
      _cursor.close();
      _statement.release();
    }
  }
}
