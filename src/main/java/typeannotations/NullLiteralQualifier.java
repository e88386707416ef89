package typeannotations;

import qualifiers.DefaultFor;
import qualifiers.QualifierForLiterals;
import qualifiers.SubtypeOf;
import qualifiers.TopQualifierMarker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Given to null literals and defaulted on lower bounds; with no supertypes and the top marker, it
 * heads this hierarchy.
 */
@QualifierForLiterals(LiteralKind.NULL)
@SubtypeOf({})
@DefaultFor(TypeUseLocation.LOWER_BOUND)
@TopQualifierMarker
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NullLiteralQualifier {
}
