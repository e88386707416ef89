/*
 * Top qualifier of its own hierarchy, since SubtypeOf is empty; the Checker Framework gives it to
 * the null literal and, by default, to uses of Void. TypeUseMarker sits below it and ArrayTypeUse
 * is its polymorphic qualifier.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;

@org.checkerframework.framework.qual.DefaultFor(types = Void.class)
@QualifierForLiterals(value = LiteralKind.NULL)
@SubtypeOf({})
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NullLiteralType {
}
