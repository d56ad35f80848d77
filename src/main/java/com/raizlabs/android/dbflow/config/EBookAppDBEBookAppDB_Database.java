/*
 * Registers the EBookAppDB database with DBFlow. The constructor adds one model adapter per entity
 * table to the shared holder and registers two migrations for EBookSource. The overrides report
 * the name, version and feature flags that DBFlow reads when it opens the database.
 */
package com.raizlabs.android.dbflow.config;

import dw.ebook.db.EBookAppDB;
import dw.ebook.entity.BEookRoute_Table;
import dw.ebook.entity.EBookBookMark_Table;
import dw.ebook.entity.EBookBooks_Table;
import dw.ebook.entity.EBookDownload_Table;
import dw.ebook.entity.EBookSource;
import dw.ebook.entity.EBookSource_Table;

public final class EBookAppDBEBookAppDB_Database extends DatabaseDefinition {
  public EBookAppDBEBookAppDB_Database(DatabaseHolder holder) {
    this.addModelAdapter(new BEookRoute_Table(this), holder);
    this.addModelAdapter(new EBookBookMark_Table(this), holder);
    this.addModelAdapter(new EBookBooks_Table(this), holder);
    this.addModelAdapter(new EBookDownload_Table(this), holder);
    this.addModelAdapter(new EBookSource_Table(this), holder);

    // Each migration is registered under a schema version number, 3 and 2 here, and both are bound
    // to the EBookSource model.
    this.addMigration(3, new EBookAppDB.addIsSubscribeToEBookSource(EBookSource.class));
    this.addMigration(2, new EBookAppDB.addIsTrailToEBookSource(EBookSource.class));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return EBookAppDB.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Foreign keys, consistency checks and backups are all reported as off for this database.
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return EBookAppDB.NAME;
  }

  @Override
  public final int getDatabaseVersion() {
    return EBookAppDB.VERSION;
  }
}
