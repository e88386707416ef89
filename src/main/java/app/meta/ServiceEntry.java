package app.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One element of ServiceList; it has no target of its own, so it is written only inside
 * ServiceList's value array.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ServiceEntry {
}
