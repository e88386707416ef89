package app.annotations2;

import R4.E_2;
import R4.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation carrying a string value.
 */
@q_2
@E_2(BoundMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Description {
  // An empty @Target means this annotation can appear only as a value inside other annotations.
  public String value() default "";
}
