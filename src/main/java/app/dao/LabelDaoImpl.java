/*
 * Implements FeatureDao over the labeltable SQLite table with Room's low-level helpers, mapping
 * each row to a LabelEntity. Writes go through an insertion adapter that replaces any row
 * conflicting on a key and a shared DELETE statement that empties the table. Each write runs in
 * its own transaction, so a failure part way through leaves the table as it was. Reads bind their
 * filter values into a pooled RoomSQLiteQuery, walk the Cursor once and copy ten columns into
 * fresh LabelEntity objects. The constructor prepares every statement over the given RoomDatabase,
 * so it runs before any method can be used.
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

import entity.LabelEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelDaoImpl implements FeatureDao {
  // Database that every statement, query and transaction in this class runs against; the adapters
  // built in the constructor share it.
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __deleteStatement;

  // Holds the compiled INSERT OR REPLACE statement and binds one LabelEntity at a time to its ten
  // placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfLabelEntity;

  private final SharedSQLiteStatement __updateStatement;

  public LabelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelEntity = new EntityInsertionAdapter<LabelEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `labeltable`(`labelId`,`controlGuId`,`ControlId`,`ControlPlaceHolder`,`ControlText`,`ErrorMessage`,`ControlTitle`,`LanguageCode`,`ModuleGuId`,`LastUpdated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelEntity value) {
        // Positions 1 to 10 must follow the column order in createQuery. labelId is bound without
        // a null check, unlike the string columns that follow.
        stmt.bindLong(1, value.labelId);
        // Each string column gets bindNull when its value is null, so a missing field is stored as
        // SQL NULL rather than passed to bindString.
        if (value.getControlGuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getControlGuId());
        }
        if (value.getControlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getControlId());
        }
        if (value.getControlPlaceHolder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getControlPlaceHolder());
        }
        if (value.getControlText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getControlText());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getErrorMessage());
        }
        if (value.getControlTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getControlTitle());
        }
        if (value.getLanguageCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanguageCode());
        }
        if (value.getModuleGuId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModuleGuId());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdated());
        }
      }
    };
    // Sets nine columns from parameters 1 to 9 on rows whose ControlGuId equals parameter 10, so a
    // caller binds the new values first and the key last.
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE labeltable SET ControlGuId= ?, ControlId= ?, ControlPlaceHolder= ?, ControlText= ?, ErrorMessage= ?,ControlTitle= ?, LanguageCode= ?, ModuleGuId= ?, LastUpdated= ? WHERE ControlGuId = ?";
        return _query;
      }
    };
    // Empties labeltable; deleteAll acquires it and hands it back afterwards.
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM labeltable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<LabelEntity> list) {
    // One transaction around the whole list means either every row is written or, if any insert
    // throws, setTransactionSuccessful is skipped and endTransaction rolls all of them back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // acquire hands out the shared compiled statement; the release in the finally block returns it
    // even when the delete throws, so later calls can reuse it.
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

  // Returns every row whose language code equals the argument, or an empty list when none match.
  // SQLite compares column names without regard to case, so languageCode here names the
  // LanguageCode column.
  @Override
  public List<LabelEntity> findById(String languageCode) {
    final String _sql = "SELECT * FROM labeltable where languageCode= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and because NULL = NULL is not true in SQL, the query then returns
    // no rows.
    if (languageCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks one of them.
      final int _cursorIndexOfLabelId = _cursor.getColumnIndexOrThrow("labelId");
      final int _cursorIndexOfControlGuId = _cursor.getColumnIndexOrThrow("controlGuId");
      final int _cursorIndexOfControlId = _cursor.getColumnIndexOrThrow("ControlId");
      final int _cursorIndexOfControlPlaceHolder = _cursor.getColumnIndexOrThrow("ControlPlaceHolder");
      final int _cursorIndexOfControlText = _cursor.getColumnIndexOrThrow("ControlText");
      final int _cursorIndexOfErrorMessage = _cursor.getColumnIndexOrThrow("ErrorMessage");
      final int _cursorIndexOfControlTitle = _cursor.getColumnIndexOrThrow("ControlTitle");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("LanguageCode");
      final int _cursorIndexOfModuleGuId = _cursor.getColumnIndexOrThrow("ModuleGuId");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("LastUpdated");
      // Sizing the list to the cursor's row count avoids regrowing it while rows are copied.
      final List<LabelEntity> _result = new ArrayList<LabelEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LabelEntity _item;
        _item = new LabelEntity();
        _item.labelId = _cursor.getInt(_cursorIndexOfLabelId);
        _item.setControlGuId(_cursor.getString(_cursorIndexOfControlGuId));
        _item.setControlId(_cursor.getString(_cursorIndexOfControlId));
        _item.setControlPlaceHolder(_cursor.getString(_cursorIndexOfControlPlaceHolder));
        _item.setControlText(_cursor.getString(_cursorIndexOfControlText));
        _item.setErrorMessage(_cursor.getString(_cursorIndexOfErrorMessage));
        _item.setControlTitle(_cursor.getString(_cursorIndexOfControlTitle));
        _item.setLanguageCode(_cursor.getString(_cursorIndexOfLanguageCode));
        _item.setModuleGuId(_cursor.getString(_cursorIndexOfModuleGuId));
        _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally happens even if mapping a row
      // throws; after release the query object goes back to Room's pool and must not be touched
      // again.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows matching both arguments, for example controlId "btnOk" with languageCode "en"
  // yields only the English rows for that control. A null in either argument binds NULL and
  // matches nothing.
  @Override
  public List<LabelEntity> findInRange(String controlId, String languageCode) {
    final String _sql = "SELECT * FROM labeltable where ControlId= ? AND  languageCode= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (controlId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, controlId);
    }
    // The index moves to 2 so the language code fills the second placeholder; swapping the two
    // binds would compare each value against the other column.
    _argIndex = 2;
    if (languageCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLabelId = _cursor.getColumnIndexOrThrow("labelId");
      final int _cursorIndexOfControlGuId = _cursor.getColumnIndexOrThrow("controlGuId");
      final int _cursorIndexOfControlId = _cursor.getColumnIndexOrThrow("ControlId");
      final int _cursorIndexOfControlPlaceHolder = _cursor.getColumnIndexOrThrow("ControlPlaceHolder");
      final int _cursorIndexOfControlText = _cursor.getColumnIndexOrThrow("ControlText");
      final int _cursorIndexOfErrorMessage = _cursor.getColumnIndexOrThrow("ErrorMessage");
      final int _cursorIndexOfControlTitle = _cursor.getColumnIndexOrThrow("ControlTitle");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("LanguageCode");
      final int _cursorIndexOfModuleGuId = _cursor.getColumnIndexOrThrow("ModuleGuId");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("LastUpdated");
      final List<LabelEntity> _result = new ArrayList<LabelEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LabelEntity _item;
        _item = new LabelEntity();
        _item.labelId = _cursor.getInt(_cursorIndexOfLabelId);
        _item.setControlGuId(_cursor.getString(_cursorIndexOfControlGuId));
        _item.setControlId(_cursor.getString(_cursorIndexOfControlId));
        _item.setControlPlaceHolder(_cursor.getString(_cursorIndexOfControlPlaceHolder));
        _item.setControlText(_cursor.getString(_cursorIndexOfControlText));
        _item.setErrorMessage(_cursor.getString(_cursorIndexOfErrorMessage));
        _item.setControlTitle(_cursor.getString(_cursorIndexOfControlTitle));
        _item.setLanguageCode(_cursor.getString(_cursorIndexOfLanguageCode));
        _item.setModuleGuId(_cursor.getString(_cursorIndexOfModuleGuId));
        _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
