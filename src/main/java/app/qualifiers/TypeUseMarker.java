/*
 * Subtype of NullLiteralType allowed only on type uses; as a monotonic qualifier toward NonNull, a
 * value may start without NonNull, but once an expression has it, later assignments may not take
 * it away.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.MonotonicQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(NullLiteralType.class)
@MonotonicQualifier(org.checkerframework.checker.nullness.qual.NonNull.class)
@Documented
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeUseMarker {
}
