/*
 * Method marker with no elements, kept in class files yet not visible through runtime reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface AfterViews {
}
