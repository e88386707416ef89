package app.qualifiers;

import R4.A_2;
import R4.E_2;
import R4.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Pairs LOWER_BOUND with the null literal kind; TypeQualifier and ObjectTypeUse both name this
 * type in their meta-annotations.
 */
@R4.e_2(types = Void.class, value = TypeUseLocation.LOWER_BOUND)
@A_2(value = LiteralKind.NULL)
@R4.h_2
@E_2({})
@q_2
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface VoidTypeUse {}
