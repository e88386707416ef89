/*
 * Top and default qualifier of the hierarchy containing TypeQualifier: unannotated types get it,
 * as does the null literal, and it is the default for Void at lower bounds. As an invisible
 * qualifier it does not appear in checker messages, and ObjectTypeUse is this hierarchy's
 * polymorphic qualifier.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

@org.checkerframework.framework.qual.DefaultFor(types = Void.class, value = TypeUseLocation.LOWER_BOUND)
@QualifierForLiterals(value = LiteralKind.NULL)
@org.checkerframework.framework.qual.DefaultQualifierInHierarchy
@SubtypeOf({})
@InvisibleQualifier
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface VoidTypeUse {}
