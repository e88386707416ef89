/*
 * Method marker with the same elements and defaults as ActionTrigger, likewise invisible to
 * runtime reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface MenuAction {

    int[] value() default {-1};

    String[] resName() default {""};
}
