// Stand-in for the TA framework's TAInject annotation (library not available here):
// marks view fields whose click listener the base activity/fragment sets; read by reflection.
package com.ta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAInject {
}
