// Stand-in for DBFlow 4's Where (see config/FlowManager.java): builds the WHERE and ORDER BY clauses
// with every value as a bound parameter, and runs the query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
  private final From<T> from;
  private final List<String> separators = new ArrayList<>();
  private final List<SQLOperator> conditions = new ArrayList<>();
  private final List<String> orderBy = new ArrayList<>();

  Where(From<T> from) {
    this.from = from;
  }

  private Where<T> add(String separator, SQLOperator condition) {
    separators.add(separator);
    conditions.add(condition);
    return this;
  }

  public Where<T> and(SQLOperator condition) {
    return add(" AND ", condition);
  }

  public Where<T> or(SQLOperator condition) {
    return add(" OR ", condition);
  }

  public Where<T> orderBy(IProperty property, boolean ascending) {
    orderBy.add(property.getNameAlias().name() + (ascending ? " ASC" : " DESC"));
    return this;
  }

  private String getQuery(List<Object> args) {
    StringBuilder query = new StringBuilder(from.getQuery());
    for (int i = 0; i < conditions.size(); i++) {
      query.append(i == 0 ? " WHERE " : separators.get(i));
      // Each value goes in as a ? that is bound later, while DBFlow writes values into the SQL
      // text itself.
      conditions.get(i).appendConditionToQuery(query, args);
    }
    if (!orderBy.isEmpty()) {
      query.append(" ORDER BY ").append(String.join(",", orderBy));
    }
    return query.toString();
  }

  private List<T> query(String limit) {
    List<Object> args = new ArrayList<>();
    String query = getQuery(args) + limit;
    String[] selectionArgs = new String[args.size()];
    for (int i = 0; i < selectionArgs.length; i++) {
      selectionArgs[i] = String.valueOf(args.get(i));
    }
    ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
    List<T> models = new ArrayList<>();
    FlowCursor cursor = new FlowCursor(adapter.getWritableDatabase().rawQuery(query, selectionArgs));
    try {
      while (cursor.moveToNext()) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        models.add(model);
      }
    } finally {
      cursor.close();
    }
    return models;
  }

  public List<T> queryList() {
    return query("");
  }

  /** The first row, or null when none matches. */
  public T querySingle() {
    List<T> models = query(" LIMIT 1");
    return models.isEmpty() ? null : models.get(0);
  }

  /** For a DELETE, runs it and gives the number of rows deleted; for a SELECT COUNT, the count. */
  public long count() {
    return count(FlowManager.getWritableDatabaseForTable(from.getTable()));
  }

  private long count(DatabaseWrapper wrapper) {
    List<Object> args = new ArrayList<>();
    DatabaseStatement statement = wrapper.compileStatement(getQuery(args));
    try {
      for (int i = 0; i < args.size(); i++) {
        Object arg = args.get(i);
        if (arg instanceof Number) {
          statement.bindNumberOrNull(i + 1, (Number) arg);
        } else {
          statement.bindStringOrNull(i + 1, String.valueOf(arg));
        }
      }
      return from.isDelete() ? statement.executeUpdateDelete() : statement.simpleQueryForLong();
    } finally {
      statement.close();
    }
  }

  public boolean hasData(DatabaseWrapper wrapper) {
    return count(wrapper) > 0;
  }
}
