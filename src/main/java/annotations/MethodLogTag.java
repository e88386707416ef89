/*
 * Class-retained method annotation with a tag that falls back to DEFAULT_TAG and a level that
 * defaults to android.util.Log.INFO.
 */
package annotations;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target (ElementType.METHOD)
public @interface MethodLogTag {

    String DEFAULT_TAG = "NO_TAG";
    String tag() default DEFAULT_TAG;

    int level() default Log.INFO;
}
