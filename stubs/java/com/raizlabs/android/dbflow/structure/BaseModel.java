// Stand-in for DBFlow 4's BaseModel (see config/FlowManager.java): saves itself through its table's
// ModelAdapter. It has no instance fields, so Gson sees only the entity's own fields.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {
  @SuppressWarnings("unchecked")
  private ModelAdapter<BaseModel> adapter() {
    return FlowManager.getModelAdapter((Class<BaseModel>) getClass());
  }

  public boolean save() {
    return adapter().save(this);
  }

  public long insert() {
    return adapter().insert(this);
  }

  public boolean update() {
    return adapter().update(this);
  }
}
