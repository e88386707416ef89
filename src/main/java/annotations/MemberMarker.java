/*
 * Attribute-free annotation usable on fields, methods and parameters, written to class files but
 * not visible at runtime.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target ({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberMarker {
}
