package app.annotations2;

import R4.E_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An integer annotation value.
 */
@E_2(BoundMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface IntValue {
  // When the value is omitted it is 0. The annotation lists BoundMarker in its E_2, as Description
  // does.
  public int value() default 0;
}
