// Stand-in for DBFlow 4's AlterTableMigration (see config/FlowManager.java): adds the columns named in
// onPreMigrate to the model's table, each only if the table does not have it yet.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlterTableMigration<TModel> implements Migration {
  private final Class<TModel> table;
  private final Map<String, SQLiteType> columns = new LinkedHashMap<>();

  public AlterTableMigration(Class<TModel> table) {
    this.table = table;
  }

  /**
   * Only adding columns is offered here, while DBFlow's AlterTableMigration can also rename the
   * table.
   */
  public AlterTableMigration<TModel> addColumn(SQLiteType type, String columnName) {
    columns.put(QueryBuilder.quoteIfNeeded(columnName), type);
    return this;
  }

  @Override
  public void onPreMigrate() {
  }

  @Override
  public void migrate(DatabaseWrapper database) {
    String tableName = QueryBuilder.quoteIfNeeded(FlowManager.getTableName(table));
    Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
    try {
      for (Map.Entry<String, SQLiteType> column : columns.entrySet()) {
        String name = column.getKey();
        if (cursor.getColumnIndex(name.substring(1, name.length() - 1)) == -1) {
          database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + name + " " + column.getValue().name());
        }
      }
    } finally {
      cursor.close();
    }
  }

  @Override
  public void onPostMigrate() {
    columns.clear();
  }
}
