/*
 * Checker Framework polymorphic qualifier for the hierarchy whose top is NullLiteralType: within
 * one method call, every use stands for the same concrete qualifier.
 */
package app.qualifiers;

import org.checkerframework.framework.qual.PolymorphicQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@PolymorphicQualifier(NullLiteralType.class)
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ArrayTypeUse {
}
