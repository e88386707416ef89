/*
 * Attribute-free annotation for types, written to class files but not visible at runtime.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface MarkerType {
}
