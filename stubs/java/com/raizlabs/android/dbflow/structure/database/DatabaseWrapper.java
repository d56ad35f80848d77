// Stand-in for DBFlow 4's DatabaseWrapper (see config/FlowManager.java), over an SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unlike DBFlow's interface of that name, this is a class without transaction methods.
 */
public class DatabaseWrapper {
  private final SQLiteDatabase database;

  public DatabaseWrapper(SQLiteDatabase database) {
    this.database = database;
  }

  public void execSQL(String query) {
    database.execSQL(query);
  }

  public Cursor rawQuery(String query, String[] selectionArgs) {
    return database.rawQuery(query, selectionArgs);
  }

  public DatabaseStatement compileStatement(String rawQuery) {
    return new DatabaseStatement(database.compileStatement(rawQuery));
  }
}
