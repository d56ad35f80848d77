// Stand-in for DBFlow 4's DatabaseHolder (see FlowManager.java): maps each table class to its database.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {
  private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

  public DatabaseDefinition getDatabaseForTable(Class<?> table) {
    return databaseForTable.get(table);
  }

  public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
    databaseForTable.put(table, databaseDefinition);
  }
}
