/*
 * Type-level, class-retained annotation carrying an int value (default -1), a resName string and a
 * forceLayoutInjection flag that stays false unless set.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.androidannotations.api.KotlinOpen
@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface LayoutInjection {

    int value() default -1;

    String resName() default "";

    boolean forceLayoutInjection() default false;
}
