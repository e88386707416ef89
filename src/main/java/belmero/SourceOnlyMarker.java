package belmero;

import qualifiers.SourceQualifierMarker;
import qualifiers.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Empty target forbids direct use; source retention drops it from class files.
 */
@SubtypeOf({})
@SourceQualifierMarker
@Target({})
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface SourceOnlyMarker {
}
