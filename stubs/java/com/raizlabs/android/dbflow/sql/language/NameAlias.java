// Stand-in for DBFlow 4's NameAlias (see config/FlowManager.java): a column's name.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {
  private final String name;

  public NameAlias(String name) {
    this.name = name;
  }

  /** The back-quoted name, as it goes into SQL. */
  public String name() {
    return QueryBuilder.quoteIfNeeded(name);
  }
}
