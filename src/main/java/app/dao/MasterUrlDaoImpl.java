/*
 * Stores MasterUrlEntity objects in masterurltable using Room's low-level helpers: an insertion
 * adapter writes batches, a shared statement clears the table, and getAll reads every row back.
 * Each write is wrapped in its own transaction so a batch lands completely or not at all. All
 * three columns are strings, and the key comes from the caller.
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

import entity.MasterUrlEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MasterUrlDaoImpl implements MasterUrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMasterUrlEntity;

  private final SharedSQLiteStatement __deleteStatement;

  public MasterUrlDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMasterUrlEntity = new EntityInsertionAdapter<MasterUrlEntity>(__db) {
      @Override
      public String createQuery() {
        // MasterID is bound as given, with no nullif, so the caller supplies the key and a row
        // clashing with an existing key replaces it.
        return "INSERT OR REPLACE INTO `masterurltable`(`MasterID`,`ServiceName`,`LastUpdated`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MasterUrlEntity value) {
        // Every column is text; a null field is stored as SQL NULL instead of being passed to
        // bindString.
        if (value.getMasterId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMasterId());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServiceName());
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastUpdated());
        }
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM masterurltable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<MasterUrlEntity> items) {
    __db.beginTransaction();
    try {
      // A single transaction covers the list, so an exception on any item rolls back the items
      // already written in this call.
      __insertionAdapterOfMasterUrlEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Releasing in finally returns the shared statement to the pool even if the delete fails.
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
  public List<MasterUrlEntity> getAll() {
    // The three columns are named explicitly, so each getColumnIndexOrThrow below depends on this
    // list; a column added to the entity has to be added here too.
    final String _sql = "SELECT MasterID, ServiceName, LastUpdated FROM masterurltable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMasterId = _cursor.getColumnIndexOrThrow("MasterID");
      final int _cursorIndexOfServiceName = _cursor.getColumnIndexOrThrow("ServiceName");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("LastUpdated");
      final List<MasterUrlEntity> _result = new ArrayList<MasterUrlEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MasterUrlEntity _item;
        _item = new MasterUrlEntity();
        _item.setMasterId(_cursor.getString(_cursorIndexOfMasterId));
        _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
        _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query on both the normal and the exceptional
      // path.
      _cursor.close();
      _statement.release();
    }
  }
}
