// Stand-in for DBFlow 4's @Database (see config/FlowManager.java). Read only by DBFlow's annotation
// processor, which this build does not run: the code it generated is checked in.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Database {
  String name();

  int version();
}
