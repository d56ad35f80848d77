// Stand-in for DBFlow 4's DatabaseStatement (see config/FlowManager.java), over an SQLiteStatement.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * DBFlow's DatabaseStatement can also bind doubles, blobs and bare nulls, while this stub has only
 * these binders.
 */
public class DatabaseStatement {
  private final SQLiteStatement statement;

  DatabaseStatement(SQLiteStatement statement) {
    this.statement = statement;
  }

  public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  public void bindStringOrNull(int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  public void bindNumberOrNull(int index, Number value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value.longValue());
    }
  }

  public long executeInsert() {
    return statement.executeInsert();
  }

  public long executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  public long simpleQueryForLong() {
    return statement.simpleQueryForLong();
  }

  public void close() {
    statement.close();
  }
}
