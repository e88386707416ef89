/*
 * Class-retained annotation for fields, methods and parameters carrying one string value, which
 * may be omitted at the use site.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target ({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberValue {

    String value() default "";
}
