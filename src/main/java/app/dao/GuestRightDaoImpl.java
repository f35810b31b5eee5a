/*
 * Keeps guestrightstable rows as Attribute objects through the Room database given to the
 * constructor. Writes run in a transaction through a prepared insert-or-replace adapter and a
 * shared delete-all statement. findByRollId runs a one-argument SELECT and copies the GuestID,
 * rollID and rightName columns of each matching row into a new Attribute.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Attribute;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GuestRightDaoImpl implements GuestRightDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public GuestRightDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<app.model.Attribute>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL and any other id as given; for example, guestId 0
        // becomes NULL while 12 stays 12. Rows that conflict on a unique or key column are
        // replaced.
        return "INSERT OR REPLACE INTO `guestrightstable`(`GuestID`,`rollID`,`rightName`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, app.model.Attribute value) {
        // guestId is widened to long. The two text fields that follow write NULL when their getter
        // returns null.
        stmt.bindLong(1, value.guestId);
        if (value.getRollId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRollId());
        }
        if (value.getRightName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRightName());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM guestrightstable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Attribute> guestrights) {
    // One transaction covers the whole list, so if any insert throws, nothing from this call is
    // kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(guestrights);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction begins and released in finally after endTransaction, so it
    // is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List findByRollId(String role_id) {
    final String _sql = "SELECT * FROM guestrightstable  WHERE rollID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null role_id binds NULL, and rollID = NULL is never true in SQL, so the result is then an
    // empty list.
    if (role_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, role_id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfGuestId = _cursor.getColumnIndexOrThrow("GuestID");
      final int _cursorIndexOfRollId = _cursor.getColumnIndexOrThrow("rollID");
      final int _cursorIndexOfRightName = _cursor.getColumnIndexOrThrow("rightName");
      // Preallocated to the cursor's row count; when nothing matches, the method returns an empty
      // list.
      final List<Attribute> _result = new ArrayList<Attribute>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attribute _item;
        _item = new Attribute();
        _item.guestId = _cursor.getInt(_cursorIndexOfGuestId);
        final String _tmpRollId;
        _tmpRollId = _cursor.getString(_cursorIndexOfRollId);
        _item.setRollId(_tmpRollId);
        final String _tmpRightName;
        _tmpRightName = _cursor.getString(_cursorIndexOfRightName);
        _item.setRightName(_tmpRightName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
