// Stand-in for DBFlow 4's FlowCursor (see config/FlowManager.java): reads a column by name, with a
// default when the column is missing or NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
  public FlowCursor(Cursor cursor) {
    super(cursor);
  }

  private boolean has(int index) {
    return index != -1 && !isNull(index);
  }

  public String getStringOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getString(index) : null;
  }

  public int getIntOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getInt(index) : 0;
  }

  public long getLongOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getLong(index) : 0;
  }

  public Long getLongOrDefault(String columnName, Long defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? getLong(index) : defValue;
  }

  public boolean getBoolean(int index) {
    return getInt(index) == 1;
  }
}
