/*
 * Marks a method; CLASS retention keeps it in class files but hides it from runtime reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface ActionTrigger {

    int[] value() default {-1};

    String[] resName() default {""};
}
