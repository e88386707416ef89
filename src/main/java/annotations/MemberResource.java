/*
 * Class-retained annotation for fields, methods and parameters, holding one int value that
 * defaults to -1 plus a resName string.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target ({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberResource {

    public int value() default -1;

    String resName() default "";
}
