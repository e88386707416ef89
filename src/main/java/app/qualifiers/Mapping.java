package app.qualifiers;

import R4.p_2;
import R4.r_2;
import R4.w_2;
import R4.z_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@p_2
@w_2 (qualifier = TypeQualifier.class)
@Repeatable (value = Mapping.MappingContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapping {

	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@p_2
	@w_2 (qualifier = TypeQualifier.class)
	public @interface MappingContainer {

		// Java requires this element to be named value and to return an array of Mapping.
		Mapping[] value();
	}

	String [] value();

	// Neither value nor map has a default, so each use must set both.
	@r_2
	@z_2("value")
	String [] map() ;
}
