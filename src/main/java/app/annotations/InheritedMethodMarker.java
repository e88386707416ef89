/*
 * Member-less marker for methods and constructors, meta-annotated @Inherited and kept only in
 * class files.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface InheritedMethodMarker {
}
