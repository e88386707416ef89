/*
 * Type-level annotation holding an optional method name and class; CLASS retention keeps it in
 * class files but hides it from runtime reflection.
 */
package app.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface DispatchTarget {

    String callMethod() default "";

    Class<?> ofClass() default Void.class;
}
