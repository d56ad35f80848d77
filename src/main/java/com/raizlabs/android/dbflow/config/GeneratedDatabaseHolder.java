package com.raizlabs.android.dbflow.config;

/**
 * DBFlow's generated holder: FlowManager.init loads it by name, and it registers the checked-in
 * EBookAppDB database with its tables and migrations.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new EBookAppDBEBookAppDB_Database(this);
  }
}
