/*
 * Class-retained type annotation whose int array has no default, so every use must supply it.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface TypeIds {

    int[] value();
}
