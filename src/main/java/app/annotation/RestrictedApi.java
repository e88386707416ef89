/*
 * Declares a javax.inject qualifier with no members, applicable to parameters, methods and fields.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@javax.inject.Qualifier
public @interface RestrictedApi {
}
