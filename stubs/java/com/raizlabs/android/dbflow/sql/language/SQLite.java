// Stand-in for DBFlow 4's SQLite (see config/FlowManager.java): where SELECT and DELETE queries start.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
  public static Select select(IProperty... properties) {
    return new Select(properties);
  }

  public static Select selectCountOf(IProperty... properties) {
    return new Select("COUNT(" + Select.columns(properties) + ")");
  }

  public static <T> From<T> delete(Class<T> table) {
    return new From<>("DELETE", table);
  }
}
