/*
 * Reads and writes apiupdationtable rows through the Room database passed to the constructor.
 * Inserts go through a prepared insert-or-replace adapter inside one transaction. Lookups build a
 * one-argument query, walk the cursor and copy each matching row into a new ApiUpdation. Once the
 * query has returned, the cursor is closed and the query released.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ApiUpdation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiUpdationDaoImpl implements ApiUpdationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public ApiUpdationDaoImpl(RoomDatabase database) {
    this.database = database;
    // Each entity binds MasterID to parameter 1 and LastUpdated to parameter 2, matching the
    // column list order. A row that conflicts on a unique or key column replaces the stored one.
    this.insertionAdapter = new EntityInsertionAdapter<app.model.ApiUpdation>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `apiupdationtable`(`MasterID`,`LastUpdated`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, app.model.ApiUpdation value) {
        // A null field is stored as SQL NULL rather than as text.
        if (value.getMasterId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterId());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastUpdated());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM apiupdationtable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ApiUpdation... ApiUpdation) {
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch, so none of the rows stay.
    database.beginTransaction();
    try {
      insertionAdapter.insert(ApiUpdation);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List findByMasterId(String MasterID) {
    final String _sql = "SELECT LastUpdated, MasterID FROM apiupdationtable WHERE MasterID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and MasterID = NULL is never true in SQL, so the query then returns an
    // empty list.
    if (MasterID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MasterID);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("LastUpdated");
      final int _cursorIndexOfMasterId = _cursor.getColumnIndexOrThrow("MasterID");
      final List<ApiUpdation> _result = new ArrayList<ApiUpdation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiUpdation _item;
        _item = new ApiUpdation();
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        final String _tmpMasterId;
        _tmpMasterId = _cursor.getString(_cursorIndexOfMasterId);
        _item.setMasterId(_tmpMasterId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
