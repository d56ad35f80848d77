// Stand-in for DBFlow 4's IProperty (see config/FlowManager.java): a column a query names.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

public interface IProperty {
  NameAlias getNameAlias();
}
