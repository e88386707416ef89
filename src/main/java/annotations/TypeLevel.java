/*
 * Class-retained type annotation with a required int value; leaving it out is a compile error.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface TypeLevel {

    int value();
}
