/*
 * Method annotation kept in class files only; value defaults to {-1} and resName to a one-element
 * string array.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface MethodResources {

    int[] value() default {-1};

    String[] resName() default {""};
}
