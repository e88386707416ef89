/*
 * Checker Framework conditional postcondition for the TypeQualifier hierarchy: when the method
 * returns result, each listed expression has TypeQualifier, whose value argument is filled from
 * map. Repeatable through ExpressionContainer, inherited by overriding methods and kept at
 * runtime.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.checkerframework.framework.qual.ConditionalPostconditionAnnotation (qualifier = TypeQualifier.class)
@InheritedAnnotation
@Documented
@Repeatable (value = Expression.ExpressionContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Expression {

	// Holds several Expression annotations placed on one element.
	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@org.checkerframework.framework.qual.ConditionalPostconditionAnnotation (qualifier = TypeQualifier.class)
	@InheritedAnnotation
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ExpressionContainer {

		Expression[] value();
	}

	String [] expression();

	// @QualifierArgument passes these strings as TypeQualifier's value, where they are read as
	// Java expressions.
	@JavaExpression
	@QualifierArgument("value")
	String [] map();

	boolean result();
}
