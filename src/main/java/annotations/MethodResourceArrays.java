/*
 * Class-retained method annotation holding an int array and a resName string array, each a
 * one-element array when unset.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface MethodResourceArrays {

    int[] value() default {-1};

    String[] resName() default {""};
}
