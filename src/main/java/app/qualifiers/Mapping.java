/*
 * Checker Framework unconditional postcondition for the TypeQualifier hierarchy: once the method
 * returns normally, each expression in value has TypeQualifier with map supplied as its value
 * argument. Repeatable through MappingContainer, inherited by overriding methods and kept at
 * runtime.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.PostconditionAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@InheritedAnnotation
@PostconditionAnnotation (qualifier = TypeQualifier.class)
@Repeatable (value = Mapping.MappingContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapping {

	// Holds several Mapping annotations placed on one element.
	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@InheritedAnnotation
	@PostconditionAnnotation (qualifier = TypeQualifier.class)
	public @interface MappingContainer {

		Mapping[] value();
	}

	String [] value();

	// Copied into TypeQualifier.value and read as Java expressions.
	@JavaExpression
	@QualifierArgument("value")
	String [] map() ;
}
