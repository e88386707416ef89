/*
 * Member-less marker for fields, types, methods and constructors, kept in class files but not
 * visible at runtime.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface DocumentedMarker {
}
