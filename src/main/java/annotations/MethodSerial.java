/*
 * Class-retained method annotation listing serial strings; the array is empty when the attribute
 * is omitted.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface MethodSerial {

    String[] serial() default {};
}
