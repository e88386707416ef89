/*
 * Qualifier directly below VoidTypeUse whose value holds Java expressions; Expression and Mapping
 * fill it through their map elements, and TypeBoundQualifier is its subtype.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.JavaExpression;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@SubtypeOf (VoidTypeUse.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeQualifier {

	@JavaExpression
	String [] value();
}
