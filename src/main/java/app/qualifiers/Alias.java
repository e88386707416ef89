package app.qualifiers;

import R4.p_2;
import R4.w_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@p_2
@w_2 (qualifier = KeyHasher.class)
@Repeatable (value = Alias.AliasContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {

	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@p_2
	@w_2 (qualifier = KeyHasher.class)
	public @interface AliasContainer {

		// Java requires this element to be named value and to return an array of Alias.
		Alias[] value();
	}

	// Has no default, so each use must list its strings.
	String [] value();
}
