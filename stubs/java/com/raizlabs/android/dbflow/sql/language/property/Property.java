// Stand-in for DBFlow 4's Property (see config/FlowManager.java): a table column that builds
// conditions on itself. The column is not qualified by its table in SQL.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
  private final NameAlias nameAlias;

  public Property(Class<?> table, String columnName) {
    nameAlias = new NameAlias(columnName);
  }

  @Override
  public NameAlias getNameAlias() {
    return nameAlias;
  }

  public Operator<T> eq(T value) {
    return new Operator<>(nameAlias, "=", value);
  }

  public Operator<T> greaterThanOrEq(T value) {
    return new Operator<>(nameAlias, ">=", value);
  }

  public Operator<T> lessThan(T value) {
    return new Operator<>(nameAlias, "<", value);
  }
}
