// Stand-in for DBFlow 4's Select (see config/FlowManager.java): SELECT columns, or * when none are named.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
  private final String head;

  public Select(IProperty... properties) {
    this(columns(properties));
  }

  Select(String columns) {
    head = "SELECT " + columns;
  }

  static String columns(IProperty... properties) {
    if (properties.length == 0) {
      return "*";
    }
    StringBuilder columns = new StringBuilder();
    for (IProperty property : properties) {
      columns.append(columns.length() > 0 ? "," : "").append(property.getNameAlias().name());
    }
    return columns.toString();
  }

  public <T> From<T> from(Class<T> table) {
    return new From<>(head, table);
  }
}
