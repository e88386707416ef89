/*
 * Member-less annotation that javax.inject's @Scope meta-annotation declares as a
 * dependency-injection scope.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@javax.inject.Scope
public @interface ScopedMarker {
}
