package app.qualifiers;

import R4.E_2;
import R4.F_2;
import R4.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@Documented
@F_2({TypeUseLocation.EXPLICIT_UPPER_BOUND, TypeUseLocation.EXPLICIT_LOWER_BOUND})
@q_2
@E_2(TypeQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeBoundQualifier {
}
