// Stand-in for DBFlow 4's @Migration (see config/FlowManager.java). Read only by DBFlow's annotation
// processor; the checked-in EBookAppDBEBookAppDB_Database registers the migrations it declares.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Migration {
  int version();

  Class<?> database();
}
