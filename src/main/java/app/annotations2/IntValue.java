/*
 * Int-carrying qualifier directly under BoundMarker. Unlike Description, it shows in diagnostics
 * and may be written on type uses and type parameters.
 */
package app.annotations2;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An integer annotation value.
 */
@SubtypeOf(BoundMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface IntValue {
  // Written bare as @IntValue, the element takes 0.
  public int value() default 0;
}
