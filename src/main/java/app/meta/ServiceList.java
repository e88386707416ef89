/*
 * Runtime-retained type annotation holding a ServiceEntry array, so reflection can read it while
 * the program runs.
 */
package app.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceList {
    ServiceEntry[] value();
}
