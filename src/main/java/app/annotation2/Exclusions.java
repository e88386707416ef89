/*
 * Container annotation for types that nests two more class-retained annotations: ExcludeClasses
 * lists annotation types to leave out and may go on types or methods, while MarkerOnly carries no
 * values.
 */
package app.annotation2;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Exclusions {

    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface ExcludeClasses {
        Class<? extends Annotation>[] exclude() default {};
    }

    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE})
    @interface MarkerOnly {}
}
