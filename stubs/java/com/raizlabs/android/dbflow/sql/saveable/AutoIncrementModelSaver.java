// Stand-in for DBFlow 4's AutoIncrementModelSaver (see config/FlowManager.java): a model whose key is
// already set is inserted with that key; one without gets the key SQLite assigns.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {
  @Override
  public synchronized long insert(TModel model) {
    ModelAdapter<TModel> adapter = getModelAdapter();
    DatabaseWrapper wrapper = adapter.getWritableDatabase();
    boolean hasKey = adapter.hasAutoIncrement(model);
    DatabaseStatement statement = hasKey ? adapter.getCompiledStatement(wrapper) : adapter.getInsertStatement(wrapper);
    try {
      if (hasKey) {
        adapter.bindToStatement(statement, model);
      } else {
        adapter.bindToInsertStatement(statement, model, 0);
      }
      return insert(statement, model);
    } finally {
      statement.close();
    }
  }
}
