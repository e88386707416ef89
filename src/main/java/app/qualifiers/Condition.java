/*
 * Checker Framework conditional postcondition: when the annotated method returns the value given
 * in result, the expressions listed in expression are @NonNull. Repeatable through
 * ConditionContainer, inherited by overriding methods and kept at runtime.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.InheritedAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@org.checkerframework.framework.qual.ConditionalPostconditionAnnotation (qualifier = org.checkerframework.checker.nullness.qual.NonNull.class)
@InheritedAnnotation
@Documented
@Repeatable (value = Condition.ConditionContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Condition {

	// Holds several Condition annotations placed on one method or constructor.
	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@org.checkerframework.framework.qual.ConditionalPostconditionAnnotation (qualifier = org.checkerframework.checker.nullness.qual.NonNull.class)
	@InheritedAnnotation
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ConditionContainer {

		Condition[] value();
	}

	// Java expressions the postcondition applies to.
	String [] expression();

	// The boolean return value after which those expressions are non-null.
	boolean result();
}
