/*
 * Type-level annotation, kept in class files but unreadable by runtime reflection, carrying an int
 * value (default -1) and a resName string.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.androidannotations.api.KotlinOpen
@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface LayoutBinding {

    int value() default -1;

    String resName() default "";
}
