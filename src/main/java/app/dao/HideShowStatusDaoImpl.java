/*
 * Persists hideshowstatustable rows as Config objects, each holding four text columns: feature id,
 * feature name, status and last-updated value. The constructor prepares an insert-or-replace
 * adapter and a shared delete-all statement on the given Room database. insertAll and deleteAll
 * each wrap these in a transaction. getAll copies every stored row back into new Config objects by
 * column name.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Config;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HideShowStatusDaoImpl implements HideShowStatusDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public HideShowStatusDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<app.model.Config>(database) {
      @Override
      public String createQuery() {
        // There is no nullif on the first column, so featureid is written exactly as bound. A row
        // that conflicts on a unique or key column is replaced.
        return "INSERT OR REPLACE INTO `hideshowstatustable`(`featureid`,`featurename`,`status`,`lastupdated`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, app.model.Config value) {
        // Positions 1 to 4 follow the column list order, and each null getter result writes SQL
        // NULL.
        if (value.getFeatureId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeatureId());
        }
        if (value.getFeatureName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFeatureName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastUpdated());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hideshowstatustable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Config> HideShowStatus) {
    // The list is written in one transaction, so a failure on any Config rolls back the rows
    // already inserted in this call.
    database.beginTransaction();
    try {
      insertionAdapter.insert(HideShowStatus);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared DELETE is taken before the transaction begins and handed back in finally, after
    // endTransaction.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction would roll the delete back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List getAll() {
    // Fetches all rows with no filter or ordering, so the list comes back in whatever order SQLite
    // returns the rows.
    final String _sql = "SELECT * FROM hideshowstatustable ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are located by name, and each lookup throws if its column is missing.
      final int _cursorIndexOfFeatureId = _cursor.getColumnIndexOrThrow("featureid");
      final int _cursorIndexOfFeatureName = _cursor.getColumnIndexOrThrow("featurename");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastupdated");
      final List<Config> _result = new ArrayList<Config>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Config _item;
        _item = new Config();
        final String _tmpFeatureId;
        _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
        _item.setFeatureId(_tmpFeatureId);
        final String _tmpFeatureName;
        _tmpFeatureName = _cursor.getString(_cursorIndexOfFeatureName);
        _item.setFeatureName(_tmpFeatureName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
