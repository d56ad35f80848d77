// Stand-in for DBFlow 4's DatabaseDefinition (see FlowManager.java). Its database file is
// getDatabaseName() + ".db" at getDatabaseVersion(). A new file gets every table's creation query; an
// older one gets the creation queries (for tables it lacks) and then, version by version, the
// migrations registered for each version above its own. SQLiteOpenHelper runs both in one transaction.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseDefinition {
  private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
  private final Map<Integer, List<Migration>> migrations = new HashMap<>();
  private SQLiteOpenHelper helper;

  protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
    holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
    modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
  }

  protected void addMigration(int version, Migration migration) {
    migrations.computeIfAbsent(version, v -> new ArrayList<>()).add(migration);
  }

  @SuppressWarnings("unchecked")
  public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
    return (ModelAdapter<T>) modelAdapters.get(table);
  }

  public abstract Class<?> getAssociatedDatabaseClassFile();

  public abstract boolean isForeignKeysSupported();

  public abstract boolean areConsistencyChecksEnabled();

  public abstract boolean backupEnabled();

  public abstract String getDatabaseName();

  public abstract int getDatabaseVersion();

  public synchronized DatabaseWrapper getWritableDatabase() {
    if (helper == null) {
      helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
        @Override
        public void onCreate(SQLiteDatabase db) {
          createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          createTables(db);
          DatabaseWrapper wrapper = new DatabaseWrapper(db);
          // Only registered Migration objects run here; DBFlow also runs numbered .sql migration
          // files from the app's assets, which this stub never reads.
          for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> list = migrations.get(version);
            if (list == null) {
              continue;
            }
            for (Migration migration : list) {
              migration.onPreMigrate();
              migration.migrate(wrapper);
              migration.onPostMigrate();
            }
          }
        }
      };
    }
    return new DatabaseWrapper(helper.getWritableDatabase());
  }

  private void createTables(SQLiteDatabase db) {
    for (ModelAdapter<?> adapter : modelAdapters.values()) {
      db.execSQL(adapter.getCreationQuery());
    }
  }
}
