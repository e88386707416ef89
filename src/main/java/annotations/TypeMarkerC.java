/*
 * Attribute-free type annotation, also tagged KotlinOpen, present in class files but not readable
 * at runtime.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.androidannotations.api.KotlinOpen
@Retention (RetentionPolicy.CLASS)
@Target (ElementType.TYPE)
public @interface TypeMarkerC {
}
