// Stand-in for DBFlow 4's From (see config/FlowManager.java): the table part of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class From<T> {
  private final String head;
  private final Class<T> table;
  private String alias;

  From(String head, Class<T> table) {
    this.head = head;
    this.table = table;
  }

  Class<T> getTable() {
    return table;
  }

  boolean isDelete() {
    return head.startsWith("DELETE");
  }

  String getQuery() {
    return head + " FROM " + FlowManager.getTableName(table) + (alias == null ? "" : " AS " + QueryBuilder.quoteIfNeeded(alias));
  }

  public From<T> as(String alias) {
    this.alias = alias;
    return this;
  }

  public Where<T> where(SQLOperator... conditions) {
    Where<T> where = new Where<>(this);
    for (SQLOperator condition : conditions) {
      where.and(condition);
    }
    return where;
  }

  public List<T> queryList() {
    return where().queryList();
  }

  /** For a DELETE, runs it and gives the number of rows deleted; for a SELECT COUNT, the count. */
  public long count() {
    return where().count();
  }
}
