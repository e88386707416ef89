/*
 * String-carrying qualifier directly under BoundMarker, hidden from diagnostics.
 */
package app.annotations2;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation carrying a string value.
 */
@InvisibleQualifier
@SubtypeOf(BoundMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Description {
  // Because @Target is empty, Java accepts this annotation only as an element type inside other
  // annotations, never written directly on code.
  public String value() default "";
}
