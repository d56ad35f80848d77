// Stand-in for DBFlow 4's Migration (see config/FlowManager.java): one step of an upgrade, run by
// DatabaseDefinition when a database older than its version is opened.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Migration {
  void onPreMigrate();

  void migrate(DatabaseWrapper database);

  void onPostMigrate();
}
