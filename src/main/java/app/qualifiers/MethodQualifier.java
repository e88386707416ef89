/*
 * Checker Framework precondition: every expression in value must be @NonNull when the annotated
 * method or constructor is called, so its body may rely on that.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.PreconditionAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@PreconditionAnnotation(qualifier = org.checkerframework.checker.nullness.qual.NonNull.class)
@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodQualifier {

	String[] value();
}
