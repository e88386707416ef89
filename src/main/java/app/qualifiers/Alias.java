/*
 * Checker Framework postcondition: a method or constructor carrying it promises that the Java
 * expressions in value are @NonNull once it returns normally. It is repeatable, inherited by
 * overriding methods and kept at runtime.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@InheritedAnnotation
@PostconditionAnnotation (qualifier = org.checkerframework.checker.nullness.qual.NonNull.class)
@Repeatable (value = Alias.AliasContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {

	// Container the compiler uses when Alias appears more than once on one element; it carries the
	// same meta-annotations as Alias.
	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@InheritedAnnotation
	@PostconditionAnnotation (qualifier = org.checkerframework.checker.nullness.qual.NonNull.class)
	public @interface AliasContainer {

		Alias[] value();
	}

	// Java expressions that are non-null after the call.
	String [] value();
}
