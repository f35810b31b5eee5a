/*
 * Persists ErrorMessage objects in the maintainancetable SQLite table through Room's low-level
 * helpers. An insertion adapter writes rows with INSERT OR REPLACE, a shared DELETE statement
 * clears the table, and getAll maps every row back into a new ErrorMessage. Each write runs in its
 * own transaction, so a failing batch leaves the table unchanged. The maintenanceId field maps to
 * the maintainenceID column and the four string fields to the Maintainance-prefixed columns.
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

import entity.ErrorMessage;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaintenanceDaoImpl implements MaintenanceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfErrorMessage;

  private final SharedSQLiteStatement __deleteStatement;

  public MaintenanceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorMessage = new EntityInsertionAdapter<ErrorMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `maintainancetable`(`maintainenceID`,`MaintainanceDuration`,`MaintainanceDate`,`MaintainanceDetail`,`ISCurrentMaintainance`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorMessage value) {
        // Through nullif, an ErrorMessage with maintenanceId 0 gets a fresh id, while any other
        // value replaces the row already holding that id.
        stmt.bindLong(1, value.maintenanceId);
        if (value.getMaintainanceDuration() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMaintainanceDuration());
        }
        if (value.getMaintainanceDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMaintainanceDate());
        }
        if (value.getMaintainanceDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMaintainanceDetail());
        }
        // ISCurrentMaintainance is bound as text, so whatever string the object holds is stored
        // unchanged.
        if (value.getIsCurrentMaintainance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIsCurrentMaintainance());
        }
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM maintainancetable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ErrorMessage... messages) {
    // All records passed in one call share one transaction; with no arguments nothing is inserted
    // and the empty transaction simply commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfErrorMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, so it is returned to the pool whether the delete commits or rolls back.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<ErrorMessage> getAll() {
    final String _sql = "SELECT * FROM maintainancetable";
    // Zero bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMaintenanceId = _cursor.getColumnIndexOrThrow("maintainenceID");
      final int _cursorIndexOfMaintainanceDuration = _cursor.getColumnIndexOrThrow("MaintainanceDuration");
      final int _cursorIndexOfMaintainanceDate = _cursor.getColumnIndexOrThrow("MaintainanceDate");
      final int _cursorIndexOfMaintainanceDetail = _cursor.getColumnIndexOrThrow("MaintainanceDetail");
      final int _cursorIndexOfIsCurrentMaintainance = _cursor.getColumnIndexOrThrow("ISCurrentMaintainance");
      // Presized to the row count; an empty table yields an empty list rather than null.
      final List<ErrorMessage> _result = new ArrayList<ErrorMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ErrorMessage _item;
        _item = new ErrorMessage();
        _item.maintenanceId = _cursor.getInt(_cursorIndexOfMaintenanceId);
        _item.setMaintainanceDuration(_cursor.getString(_cursorIndexOfMaintainanceDuration));
        _item.setMaintainanceDate(_cursor.getString(_cursorIndexOfMaintainanceDate));
        _item.setMaintainanceDetail(_cursor.getString(_cursorIndexOfMaintainanceDetail));
        _item.setIsCurrentMaintainance(_cursor.getString(_cursorIndexOfIsCurrentMaintainance));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether or not mapping throws, returning the cursor's resources and the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
