// Stand-in for DBFlow 4's QueryBuilder (see config/FlowManager.java): quotes SQL names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
  /** Back-quotes a table or column name unless it already is. */
  public static String quoteIfNeeded(String name) {
    if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
      return name;
    }
    return "`" + name + "`";
  }
}
