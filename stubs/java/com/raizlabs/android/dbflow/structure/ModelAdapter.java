// Stand-in for DBFlow 4's ModelAdapter (see config/FlowManager.java), the base of the generated *_Table
// classes: they give the SQL, the bindings and the cursor reading; saving goes through a ModelSaver.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

/**
 * No delete is offered here, while DBFlow's ModelAdapter can delete a model as well as save,
 * insert and update it.
 */
public abstract class ModelAdapter<TModel> {
  private final DatabaseDefinition databaseDefinition;
  private ModelSaver<TModel> modelSaver;

  public ModelAdapter(DatabaseDefinition databaseDefinition) {
    this.databaseDefinition = databaseDefinition;
  }

  public DatabaseWrapper getWritableDatabase() {
    return databaseDefinition.getWritableDatabase();
  }

  public abstract Class<TModel> getModelClass();

  public abstract TModel newInstance();

  public abstract String getTableName();

  public abstract Property getProperty(String columnName);

  public abstract IProperty[] getAllColumnProperties();

  public abstract void bindToInsertValues(ContentValues values, TModel model);

  public void bindToContentValues(ContentValues values, TModel model) {
    bindToInsertValues(values, model);
  }

  public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

  public void bindToInsertStatement(DatabaseStatement statement, TModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  public void bindToStatement(DatabaseStatement statement, TModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

  public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

  public abstract void loadFromCursor(FlowCursor cursor, TModel model);

  public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

  public abstract OperatorGroup getPrimaryConditionClause(TModel model);

  public void updateAutoIncrement(TModel model, Number id) {
  }

  public Number getAutoIncrementingId(TModel model) {
    throw new UnsupportedOperationException(getTableName() + " has no autoincrementing column");
  }

  public String getAutoIncrementingColumnName() {
    throw new UnsupportedOperationException(getTableName() + " has no autoincrementing column");
  }

  public boolean hasAutoIncrement(TModel model) {
    Number id = getAutoIncrementingId(model);
    return id != null && id.longValue() > 0;
  }

  public abstract String getCreationQuery();

  protected String getInsertStatementQuery() {
    return getCompiledStatementQuery();
  }

  protected abstract String getCompiledStatementQuery();

  protected abstract String getUpdateStatementQuery();

  protected abstract String getDeleteStatementQuery();

  public DatabaseStatement getInsertStatement(DatabaseWrapper wrapper) {
    return wrapper.compileStatement(getInsertStatementQuery());
  }

  public DatabaseStatement getCompiledStatement(DatabaseWrapper wrapper) {
    return wrapper.compileStatement(getCompiledStatementQuery());
  }

  public DatabaseStatement getUpdateStatement(DatabaseWrapper wrapper) {
    return wrapper.compileStatement(getUpdateStatementQuery());
  }

  protected ModelSaver<TModel> createSingleModelSaver() {
    return new ModelSaver<>();
  }

  private synchronized ModelSaver<TModel> getModelSaver() {
    if (modelSaver == null) {
      modelSaver = createSingleModelSaver();
      modelSaver.setModelAdapter(this);
    }
    return modelSaver;
  }

  public boolean save(TModel model) {
    return getModelSaver().save(model);
  }

  /**
   * Each model is saved on its own and its result is ignored, while DBFlow hands the whole
   * collection to a ListModelSaver.
   */
  public void saveAll(Collection<TModel> models) {
    for (TModel model : models) {
      save(model);
    }
  }

  public long insert(TModel model) {
    return getModelSaver().insert(model);
  }

  public boolean update(TModel model) {
    return getModelSaver().update(model);
  }
}
