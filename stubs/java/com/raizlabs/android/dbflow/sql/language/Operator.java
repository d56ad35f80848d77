// Stand-in for DBFlow 4's Operator (see config/FlowManager.java): `column` op value, the value bound
// as a parameter. A null value is written as NULL, so `column`=NULL matches no row.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
  private final NameAlias column;
  private final String operation;
  private final T value;

  public Operator(NameAlias column, String operation, T value) {
    this.column = column;
    this.operation = operation;
    this.value = value;
  }

  @Override
  public void appendConditionToQuery(StringBuilder query, List<Object> args) {
    query.append(column.name()).append(operation);
    if (value == null) {
      query.append("NULL");
    } else {
      query.append('?');
      args.add(value);
    }
  }
}
