// Stand-in for DBFlow 4's SQLiteType (see config/FlowManager.java): the column types migrations add.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
  TEXT
}
