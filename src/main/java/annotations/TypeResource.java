/*
 * Class-retained type annotation carrying an int value that defaults to -1 and a resName string,
 * both optional at use.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.androidannotations.api.KotlinOpen
@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface TypeResource {

    int value() default -1;

    String resName() default "";
}
