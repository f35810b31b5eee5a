/*
 * Writes and reads PaymentLocation records in scmpaymentlocationtable through Room's low-level
 * helpers. insertAll pushes a list through an INSERT OR REPLACE adapter that binds 22 text columns
 * inside one transaction, and getByUserId selects the rows for one user and rebuilds a
 * PaymentLocation from each. A prepared DELETE limited to one user id is also built in the
 * constructor. Every column is handled as a string, including coordinates and times.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import entity.PaymentLocation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MellaVexDaoImpl implements MellaVexDao {
  private final RoomDatabase __db;

  // Binds the 22 PaymentLocation values to the placeholders in the same order as the column list
  // in createQuery.
  private final EntityInsertionAdapter __insertionAdapterOfMellaVex;

  private final SharedSQLiteStatement __deleteStatement;

  public MellaVexDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMellaVex = new EntityInsertionAdapter<PaymentLocation>(__db) {
      @Override
      public String createQuery() {
        // PayLocationId is bound as given with no nullif, so the caller's id becomes the key and a
        // clashing row is replaced rather than duplicated.
        return "INSERT OR REPLACE INTO `scmpaymentlocationtable`(`PayLocationId`,`LocationName`,`Address1`,`Address2`,`Emailid`,`ContactNo`,`CityId`,`Cityname`,`ZipCode`,`PayFromDay`,`PayToDay`,`PayTimeFrom`,`PayTimeTo`,`PaymentLatitude`,`PaymentLongitude`,`PaymentLocWebsite`,`userId`,`Postion`,`PayFromDay2`,`PayToday2`,`PayTimeFrom2`,`PayTimeTo2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentLocation value) {
        // payLocationId is read as a field while the other values come through getters; every
        // value is text and becomes SQL NULL when null.
        if (value.payLocationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.payLocationId);
        }
        if (value.getLocationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationName());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress1());
        }
        if (value.getAddress2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress2());
        }
        if (value.getEmailid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmailid());
        }
        if (value.getContactNo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContactNo());
        }
        if (value.getCityId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCityId());
        }
        if (value.getCityname() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCityname());
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getZipCode());
        }
        // Positions 10 to 13 and 19 to 22 carry two sets of day and time strings with identical
        // null handling; the numbers must stay aligned with the column list.
        if (value.getPayFromDay() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPayFromDay());
        }
        if (value.getPayToDay() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPayToDay());
        }
        if (value.getPayTimeFrom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPayTimeFrom());
        }
        if (value.getPayTimeTo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPayTimeTo());
        }
        // Latitude and longitude are stored as strings, so no numeric conversion or range check
        // happens on this path.
        if (value.getPaymentLatitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPaymentLatitude());
        }
        if (value.getPaymentLongitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPaymentLongitude());
        }
        if (value.getPaymentLocWebsite() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPaymentLocWebsite());
        }
        // userId at position 17 is the value getByUserId filters on; a row stored with a null
        // userId can never be returned by that lookup.
        if (value.getUserId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUserId());
        }
        if (value.getPostion() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPostion());
        }
        if (value.getPayFromDay2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPayFromDay2());
        }
        if (value.getPayToday2() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPayToday2());
        }
        if (value.getPayTimeFrom2() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPayTimeFrom2());
        }
        if (value.getPayTimeTo2() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPayTimeTo2());
        }
      }
    };
    // Deletes only one user's rows; whoever acquires it binds the user id to parameter 1, and an
    // unbound parameter counts as NULL in SQLite, so the delete would then match nothing.
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scmpaymentlocationtable where userId=? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<PaymentLocation> items) {
    // One transaction for the whole list: if any row fails to insert, endTransaction rolls back
    // the rows written before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMellaVex.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PaymentLocation> getByUserId(String userId) {
    // Returns every stored column for the rows of one user, or an empty list when that user has
    // none.
    final String _sql = "Select * from scmpaymentlocationtable where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user id binds NULL, and since NULL = NULL is not true in SQL, no rows come back.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column is found by name, so the order of columns in the table does not matter, but a
      // missing one makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfPayLocationId = _cursor.getColumnIndexOrThrow("PayLocationId");
      final int _cursorIndexOfLocationName = _cursor.getColumnIndexOrThrow("LocationName");
      final int _cursorIndexOfAddress1 = _cursor.getColumnIndexOrThrow("Address1");
      final int _cursorIndexOfAddress2 = _cursor.getColumnIndexOrThrow("Address2");
      final int _cursorIndexOfEmailid = _cursor.getColumnIndexOrThrow("Emailid");
      final int _cursorIndexOfContactNo = _cursor.getColumnIndexOrThrow("ContactNo");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("CityId");
      final int _cursorIndexOfCityname = _cursor.getColumnIndexOrThrow("Cityname");
      final int _cursorIndexOfZipCode = _cursor.getColumnIndexOrThrow("ZipCode");
      final int _cursorIndexOfPayFromDay = _cursor.getColumnIndexOrThrow("PayFromDay");
      final int _cursorIndexOfPayToDay = _cursor.getColumnIndexOrThrow("PayToDay");
      final int _cursorIndexOfPayTimeFrom = _cursor.getColumnIndexOrThrow("PayTimeFrom");
      final int _cursorIndexOfPayTimeTo = _cursor.getColumnIndexOrThrow("PayTimeTo");
      final int _cursorIndexOfPaymentLatitude = _cursor.getColumnIndexOrThrow("PaymentLatitude");
      final int _cursorIndexOfPaymentLongitude = _cursor.getColumnIndexOrThrow("PaymentLongitude");
      final int _cursorIndexOfPaymentLocWebsite = _cursor.getColumnIndexOrThrow("PaymentLocWebsite");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfPostion = _cursor.getColumnIndexOrThrow("Postion");
      final int _cursorIndexOfPayFromDay2 = _cursor.getColumnIndexOrThrow("PayFromDay2");
      final int _cursorIndexOfPayToday2 = _cursor.getColumnIndexOrThrow("PayToday2");
      final int _cursorIndexOfPayTimeFrom2 = _cursor.getColumnIndexOrThrow("PayTimeFrom2");
      final int _cursorIndexOfPayTimeTo2 = _cursor.getColumnIndexOrThrow("PayTimeTo2");
      final List<PaymentLocation> _result = new ArrayList<PaymentLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PaymentLocation _item;
        _item = new PaymentLocation();
        // The id is assigned to the field directly, mirroring how bind reads it; the remaining 21
        // values go through setters.
        _item.payLocationId = _cursor.getString(_cursorIndexOfPayLocationId);
        _item.setLocationName(_cursor.getString(_cursorIndexOfLocationName));
        _item.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _item.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _item.setEmailid(_cursor.getString(_cursorIndexOfEmailid));
        _item.setContactNo(_cursor.getString(_cursorIndexOfContactNo));
        _item.setCityId(_cursor.getString(_cursorIndexOfCityId));
        _item.setCityname(_cursor.getString(_cursorIndexOfCityname));
        _item.setZipCode(_cursor.getString(_cursorIndexOfZipCode));
        _item.setPayFromDay(_cursor.getString(_cursorIndexOfPayFromDay));
        _item.setPayToDay(_cursor.getString(_cursorIndexOfPayToDay));
        _item.setPayTimeFrom(_cursor.getString(_cursorIndexOfPayTimeFrom));
        _item.setPayTimeTo(_cursor.getString(_cursorIndexOfPayTimeTo));
        _item.setPaymentLatitude(_cursor.getString(_cursorIndexOfPaymentLatitude));
        _item.setPaymentLongitude(_cursor.getString(_cursorIndexOfPaymentLongitude));
        _item.setPaymentLocWebsite(_cursor.getString(_cursorIndexOfPaymentLocWebsite));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setPostion(_cursor.getString(_cursorIndexOfPostion));
        _item.setPayFromDay2(_cursor.getString(_cursorIndexOfPayFromDay2));
        _item.setPayToday2(_cursor.getString(_cursorIndexOfPayToday2));
        _item.setPayTimeFrom2(_cursor.getString(_cursorIndexOfPayTimeFrom2));
        _item.setPayTimeTo2(_cursor.getString(_cursorIndexOfPayTimeTo2));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when building a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
