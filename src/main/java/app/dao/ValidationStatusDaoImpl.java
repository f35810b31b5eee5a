/*
 * Stores and reads ValidationStatus records in validationstatustable through Room's low-level
 * classes. The constructor prepares an insertion adapter and a shared delete-all statement.
 * insertStatuses and deleteAll each run inside a transaction, while getStatuses runs a pooled
 * query and maps each row back to an object. Rows are looked up by control name and property name
 * together.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.ValidationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the database and the two objects built in the constructor, which every call shares.
 */
@SuppressWarnings("unchecked")
public final class ValidationStatusDaoImpl implements ValidationStatusDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final SharedSQLiteStatement deleteAdapter;

  public ValidationStatusDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ValidationStatus>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a validationId of 0 as NULL, so 0 → NULL and 7 → 7; OR REPLACE
        // overwrites a row whose key collides.
        return "INSERT OR REPLACE INTO `validationstatustable`(`validationID`,`controlName`,`propertyName`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValidationStatus value) {
        // validationId is a primitive and is bound directly; the zero check happens in SQL.
        stmt.bindLong(1, value.validationId);
        if (value.getControlName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getControlName());
        }
        if (value.getPropertyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPropertyName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM validationstatustable";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction: if any row throws, endTransaction rolls back every
   * row of this call.
   */
  @Override
  public void insertStatuses(List statuses) {
    database.beginTransaction();
    try {
      insertAdapter.insert(statuses);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the rows where controlName and propertyName both match; a null argument gives an empty
   * list because `= NULL` never matches in SQL.
   */
  @Override
  public List getStatuses(String name, String propertyName) {
    final String _sql = "SELECT * FROM validationstatustable WHERE controlName = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (propertyName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, propertyName);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfValidationId = _cursor.getColumnIndexOrThrow("validationID");
      final int _cursorIndexOfControlName = _cursor.getColumnIndexOrThrow("controlName");
      final int _cursorIndexOfPropertyName = _cursor.getColumnIndexOrThrow("propertyName");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ValidationStatus _item;
        _item = new ValidationStatus();
        _item.validationId = _cursor.getInt(_cursorIndexOfValidationId);
        _item.setControlName(_cursor.getString(_cursorIndexOfControlName));
        _item.setPropertyName(_cursor.getString(_cursorIndexOfPropertyName));
        _item.setValue(_cursor.getString(_cursorIndexOfValue));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both are freed even when mapping throws, for example when getColumnIndexOrThrow finds a
      // column missing.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Clears the whole table in one transaction; the shared statement is released after
   * endTransaction so later calls can reuse it.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }
}
