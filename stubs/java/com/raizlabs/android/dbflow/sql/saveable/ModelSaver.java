// Stand-in for DBFlow 4's ModelSaver (see config/FlowManager.java): save updates a row that exists and
// inserts one that does not.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<TModel> {
  private ModelAdapter<TModel> modelAdapter;

  public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
    this.modelAdapter = modelAdapter;
  }

  public ModelAdapter<TModel> getModelAdapter() {
    return modelAdapter;
  }

  public synchronized boolean save(TModel model) {
    DatabaseWrapper wrapper = modelAdapter.getWritableDatabase();
    boolean saved = modelAdapter.exists(model, wrapper) && update(model);
    return saved || insert(model) > -1;
  }

  public synchronized boolean update(TModel model) {
    DatabaseStatement statement = modelAdapter.getUpdateStatement(modelAdapter.getWritableDatabase());
    try {
      modelAdapter.bindToUpdateStatement(statement, model);
      return statement.executeUpdateDelete() != 0;
    } finally {
      statement.close();
    }
  }

  public synchronized long insert(TModel model) {
    DatabaseStatement statement = modelAdapter.getInsertStatement(modelAdapter.getWritableDatabase());
    try {
      modelAdapter.bindToInsertStatement(statement, model);
      return insert(statement, model);
    } finally {
      statement.close();
    }
  }

  /** Runs a bound insert and gives the new row id back to the model. */
  protected long insert(DatabaseStatement statement, TModel model) {
    long id = statement.executeInsert();
    if (id > -1) {
      modelAdapter.updateAutoIncrement(model, id);
    }
    return id;
  }
}
