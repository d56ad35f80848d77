// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry here serves: a small working
// replacement over android.database.sqlite with only the members the e-book code and its checked-in
// generated classes (the *_Table adapters, EBookAppDBEBookAppDB_Database) call. Like DBFlow, init loads
// the generated com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder by name.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class FlowManager {
  private static final String HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
  private static FlowConfig config;
  private static DatabaseHolder holder;

  /** Loads the databases once per application; a second call from the same application keeps them. */
  public static synchronized void init(FlowConfig flowConfig) {
    if (config != null && config.getContext() == flowConfig.getContext()) {
      return;
    }
    try {
      holder = (DatabaseHolder) Class.forName(HOLDER).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No " + HOLDER + " to register the databases", e);
    }
    config = flowConfig;
  }

  public static Context getContext() {
    if (config == null) {
      throw new IllegalStateException("FlowManager.init was not called");
    }
    return config.getContext();
  }

  public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
    DatabaseDefinition definition = holder == null ? null : holder.getDatabaseForTable(table);
    if (definition == null) {
      throw new IllegalStateException("No database holds " + table.getName() + "; was FlowManager.init called?");
    }
    return definition;
  }

  public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
    return getDatabaseForTable(table).getModelAdapterForTable(table);
  }

  public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
    return getDatabaseForTable(table).getWritableDatabase();
  }

  public static String getTableName(Class<?> table) {
    return getModelAdapter(table).getTableName();
  }
}
