/*
 * Declares a polymorphic qualifier usable only on method receivers and return types, so a return's
 * qualifier can follow the receiver's at each call.
 */
package typeannotations;

import org.checkerframework.framework.qual.PolymorphicQualifier;
import org.checkerframework.framework.qual.TargetLocations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@TargetLocations({
        TypeUseLocation.RECEIVER,
        TypeUseLocation.RETURN
})
@PolymorphicQualifier
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReceiverReturnQualifier {
}
