// Stand-in for DBFlow 4's SQLOperator (see config/FlowManager.java): a condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
  /** Appends the condition with a ? for each value, adding the values to args in order. */
  void appendConditionToQuery(StringBuilder query, List<Object> args);
}
