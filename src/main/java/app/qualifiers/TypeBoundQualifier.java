/*
 * Subtype of TypeQualifier that may be written only on explicit upper and lower bounds of type
 * variables and wildcards; as an invisible qualifier it is left out of types printed in checker
 * messages.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@Documented
@TargetLocations({TypeUseLocation.EXPLICIT_UPPER_BOUND, TypeUseLocation.EXPLICIT_LOWER_BOUND})
@InvisibleQualifier
@SubtypeOf(TypeQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeBoundQualifier {
}
