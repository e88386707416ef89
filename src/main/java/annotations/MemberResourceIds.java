/*
 * Class-retained annotation for fields, methods and parameters holding an int array and a resName
 * array; when unset, value is {-1}.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target ({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberResourceIds {

    int[] value() default {-1};

    String[] resName() default {""};
}
