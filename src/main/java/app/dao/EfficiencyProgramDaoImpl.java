/*
 * Stores SavingTip records in EFFICIENCY_PROGRAM_TABLE through Room's low-level classes. The
 * constructor builds one insertion adapter and five reusable SQL statements on the given database,
 * and each public method runs exactly one of them. Writes follow one pattern: acquire the shared
 * statement, bind arguments by position with null sent as SQL NULL, execute inside a transaction,
 * then release the statement in a finally block. getByKeys reads the rows for one user, account
 * number and type and rebuilds each SavingTip column by column, while insertAll inserts or
 * replaces a whole list at once.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import models.SavingTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the database and the statement objects made once in the constructor, so
 * every call shares those objects.
 */
@SuppressWarnings("unchecked")
public final class EfficiencyProgramDaoImpl implements ScmDao {
  private final RoomDatabase database;

  /**
   * Insertion adapter for SavingTip; its createQuery and bind must name the same 25 columns in the
   * same order, because values are bound by position.
   */
  private final EntityInsertionAdapter database2;

  /**
   * Deletes rows of one type whose userId and account number both differ from the given values;
   * run by updateByKeys.
   */
  private final SharedSQLiteStatement deleteOtherAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  /**
   * Sets LikeCount and PromotionLike on rows matched by user, account number, type and
   * PromotionId; run by insertEntry.
   */
  private final SharedSQLiteStatement updateLikesAdapter;

  /**
   * Sets program_status on rows matched by user, account number, type and PromotionId; run by
   * updateValues.
   */
  private final SharedSQLiteStatement updateStatusAdapter;

  /**
   * Deletes rows that match user, account number and type together; run by deleteByKeys.
   */
  private final SharedSQLiteStatement deletePrograms;

  /**
   * Only creates the statement objects; the SQL each createQuery returns is what the statement
   * runs once it is acquired.
   */
  public EfficiencyProgramDaoImpl(RoomDatabase database) {
    this.database = database;
    this.database2 = new EntityInsertionAdapter<SavingTip>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key collides with an existing row replace that row instead
        // of failing, so writing a fetched list again refreshes it.
        return "INSERT OR REPLACE INTO `EFFICIENCY_PROGRAM_TABLE`(`efficiencyId`,`userId`,`userAccountNumber`,`type`,`PromotionId`,`CategoryName`,`Title`,`Description`,`ImageUrl`,`AddedCount`,`SavingValue`,`AccountNumber`,`ColorHEX`,`tipchecked`,`RebateProgramDesc`,`serialnumber`,`LikeCount`,`PromotionLike`,`Views`,`ShareCount`,`program_status`,`ExternalLink`,`languageCode`,`IsDRProgram`,`IsExternal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavingTip value) {
        // efficiencyId and promotionId are read as fields and the rest through getters; each null
        // string is bound as SQL NULL, since bindString does not accept null.
        if (value.efficiencyId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.efficiencyId);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getUserAccountNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserAccountNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.promotionId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.promotionId);
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImageUrl());
        }
        if (value.getAddedCount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddedCount());
        }
        if (value.getSavingValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSavingValue());
        }
        if (value.getAccountNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccountNumber());
        }
        if (value.getColorHex() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getColorHex());
        }
        // SQLite has no boolean type, so tipchecked is stored as 1 or 0 and getByKeys maps it
        // back.
        final int _tmp;
        _tmp = value.isTipchecked() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getRebateProgramDesc() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRebateProgramDesc());
        }
        // serialnumber is a primitive, so it is bound directly and is never NULL.
        stmt.bindLong(16, value.getSerialnumber());
        if (value.getLikeCount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLikeCount());
        }
        if (value.getPromotionLike() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPromotionLike());
        }
        if (value.getViews() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getViews());
        }
        if (value.getShareCount() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getShareCount());
        }
        if (value.getProgramStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getProgramStatus());
        }
        if (value.getExternalLink() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExternalLink());
        }
        if (value.getLanguageCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLanguageCode());
        }
        final int _tmp_1;
        // IsDRProgram is stored as 1 or 0 in the same way as tipchecked.
        _tmp_1 = value.isDRProgram() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        // isExternal returns a string, so IsExternal is stored as text rather than as 1 or 0 like
        // IsDRProgram.
        if (value.isExternal() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.isExternal());
        }
      }
    };
    this.deleteOtherAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // If userId or the account number is null, `!= NULL` is never true in SQL, so the
        // statement deletes nothing.
        final String _query = "DELETE FROM EFFICIENCY_PROGRAM_TABLE WHERE userId != ? AND userAccountNumber != ? AND type = ?";
        return _query;
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EFFICIENCY_PROGRAM_TABLE";
        return _query;
      }
    };
    this.updateLikesAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EFFICIENCY_PROGRAM_TABLE SET LikeCount= ?, PromotionLike= ? WHERE userId=? AND userAccountNumber=? AND type=? AND PromotionId=?";
        return _query;
      }
    };
    this.updateStatusAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EFFICIENCY_PROGRAM_TABLE SET program_status= ? WHERE userId=? AND userAccountNumber=? AND type=? AND PromotionId=?";
        return _query;
      }
    };
    this.deletePrograms = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A null argument makes `= NULL` false for every row, so nothing is deleted.
        final String _query = "DELETE FROM EFFICIENCY_PROGRAM_TABLE WHERE userId = ? AND userAccountNumber = ? AND type = ?";
        return _query;
      }
    };
  }

  /**
   * Binds the six arguments to the likes update and runs it in one transaction; if no row matches,
   * nothing changes and no error is raised.
   */
  @Override
  public void insertEntry(String status, String promotionId, String categoryName, String type,
      String userId, String userNumber) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when binding or executing throws.
    final SupportSQLiteStatement _stmt = updateLikesAdapter.acquire();
    database.beginTransaction();
    try {
      if (categoryName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, categoryName);
      }
      if (promotionId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, promotionId);
      }
      if (type == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, type);
      }
      if (userId == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, userId);
      }
      if (userNumber == null) {
        _stmt.bindNull(5);
      } else {
        _stmt.bindString(5, userNumber);
      }
      if (status == null) {
        _stmt.bindNull(6);
      } else {
        _stmt.bindString(6, status);
      }
      _stmt.executeUpdateDelete();
      // Reached only when execution succeeds; otherwise endTransaction in finally rolls the update
      // back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLikesAdapter.release(_stmt);
    }
  }

  /**
   * Returns the rows for this exact user, account number and type; the list is empty when nothing
   * matches, and also when any argument is null, because `= NULL` is never true in SQL.
   */
  @Override
  public List getByKeys(String userId, String userNumber, String type) {
    final String _sql = "SELECT * FROM EFFICIENCY_PROGRAM_TABLE WHERE userId = ? AND userAccountNumber = ? AND type = ?";
    // Pooled query object sized for three arguments; it is released in finally so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (userNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userNumber);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column.
      final int _cursorIndexOfEfficiencyId = _cursor.getColumnIndexOrThrow("efficiencyId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUserNumber = _cursor.getColumnIndexOrThrow("userAccountNumber");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPromotionId = _cursor.getColumnIndexOrThrow("PromotionId");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("CategoryName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("ImageUrl");
      final int _cursorIndexOfAddedCount = _cursor.getColumnIndexOrThrow("AddedCount");
      final int _cursorIndexOfSavingValue = _cursor.getColumnIndexOrThrow("SavingValue");
      final int _cursorIndexOfAccountNumber = _cursor.getColumnIndexOrThrow("AccountNumber");
      final int _cursorIndexOfColorHex = _cursor.getColumnIndexOrThrow("ColorHEX");
      final int _cursorIndexOfIsTipchecked = _cursor.getColumnIndexOrThrow("tipchecked");
      final int _cursorIndexOfRebateProgramDesc = _cursor.getColumnIndexOrThrow("RebateProgramDesc");
      final int _cursorIndexOfSerialnumber = _cursor.getColumnIndexOrThrow("serialnumber");
      final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("LikeCount");
      final int _cursorIndexOfPromotionLike = _cursor.getColumnIndexOrThrow("PromotionLike");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("Views");
      final int _cursorIndexOfShareCount = _cursor.getColumnIndexOrThrow("ShareCount");
      final int _cursorIndexOfProgramStatus = _cursor.getColumnIndexOrThrow("program_status");
      final int _cursorIndexOfExternalLink = _cursor.getColumnIndexOrThrow("ExternalLink");
      final int _cursorIndexOfLanguageCode = _cursor.getColumnIndexOrThrow("languageCode");
      final int _cursorIndexOfIsDRProgram = _cursor.getColumnIndexOrThrow("IsDRProgram");
      final int _cursorIndexOfIsExternal = _cursor.getColumnIndexOrThrow("IsExternal");
      // Sized to the row count so the list does not have to grow while it fills.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SavingTip _item;
        _item = new SavingTip();
        _item.efficiencyId = _cursor.getString(_cursorIndexOfEfficiencyId);
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setUserAccountNumber(_cursor.getString(_cursorIndexOfUserNumber));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.promotionId = _cursor.getString(_cursorIndexOfPromotionId);
        _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        _item.setAddedCount(_cursor.getString(_cursorIndexOfAddedCount));
        _item.setSavingValue(_cursor.getString(_cursorIndexOfSavingValue));
        _item.setAccountNumber(_cursor.getString(_cursorIndexOfAccountNumber));
        _item.setColorHex(_cursor.getString(_cursorIndexOfColorHex));
        final boolean _tmpIsTipchecked;
        final int _tmp;
        // Any non-zero integer becomes true: 1 → true, 0 → false, 2 → true.
        _tmp = _cursor.getInt(_cursorIndexOfIsTipchecked);
        _tmpIsTipchecked = _tmp != 0;
        _item.setTipchecked(_tmpIsTipchecked);
        _item.setRebateProgramDesc(_cursor.getString(_cursorIndexOfRebateProgramDesc));
        // serialnumber is read back as an int.
        _item.setSerialnumber(_cursor.getInt(_cursorIndexOfSerialnumber));
        _item.setLikeCount(_cursor.getString(_cursorIndexOfLikeCount));
        _item.setPromotionLike(_cursor.getString(_cursorIndexOfPromotionLike));
        _item.setViews(_cursor.getString(_cursorIndexOfViews));
        _item.setShareCount(_cursor.getString(_cursorIndexOfShareCount));
        _item.setProgramStatus(_cursor.getString(_cursorIndexOfProgramStatus));
        _item.setExternalLink(_cursor.getString(_cursorIndexOfExternalLink));
        _item.setLanguageCode(_cursor.getString(_cursorIndexOfLanguageCode));
        final boolean _tmpIsDRProgram;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDRProgram);
        _tmpIsDRProgram = _tmp_1 != 0;
        _item.setDRProgram(_tmpIsDRProgram);
        // IsExternal is read as text, matching how bind writes it.
        _item.setExternal(_cursor.getString(_cursorIndexOfIsExternal));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even if mapping a row throws, so neither the cursor nor the pooled query stays
      // held.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts or replaces every element in one transaction, so if one row throws none of this call's
   * rows are kept; an empty list commits nothing.
   */
  @Override
  public void insertAll(List savingTips) {
    database.beginTransaction();
    try {
      database2.insert(savingTips);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Empties the table for all users, accounts and types.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  /**
   * Removes the rows that match all three values, in one transaction; a null argument matches no
   * row.
   */
  @Override
  public void deleteByKeys(String userId, String userNumber, String type) {
    final SupportSQLiteStatement _stmt = deletePrograms.acquire();
    database.beginTransaction();
    try {
      if (userId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userId);
      }
      if (userNumber == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userNumber);
      }
      if (type == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, type);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deletePrograms.release(_stmt);
    }
  }

  /**
   * Runs the statement in deleteOtherAdapter, which keeps rows of other types and rows sharing
   * either the user or the account. Example with user A, account 1, type T: row (B, 2, T) is
   * deleted, while (A, 2, T), (B, 1, T) and (B, 2, U) stay.
   */
  @Override
  public void updateByKeys(String userId, String userNumber, String type) {
    final SupportSQLiteStatement _stmt = deleteOtherAdapter.acquire();
    database.beginTransaction();
    try {
      if (userId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userId);
      }
      if (userNumber == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userNumber);
      }
      if (type == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, type);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteOtherAdapter.release(_stmt);
    }
  }

  /**
   * Binds the five arguments to the program_status update and runs it in one transaction; matching
   * rows keep every other column unchanged.
   */
  @Override
  public void updateValues(String promotionTypeStatus, String promotionType, String userId,
      String userNumber, String categoryName) {
    final SupportSQLiteStatement _stmt = updateStatusAdapter.acquire();
    database.beginTransaction();
    try {
      if (promotionType == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, promotionType);
      }
      if (userId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userId);
      }
      if (userNumber == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, userNumber);
      }
      if (categoryName == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, categoryName);
      }
      if (promotionTypeStatus == null) {
        _stmt.bindNull(5);
      } else {
        _stmt.bindString(5, promotionTypeStatus);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateStatusAdapter.release(_stmt);
    }
  }
}
