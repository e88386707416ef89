package app.qualifiers;

import R4.p_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@R4.c_2 (qualifier = KeyHasher.class)
@p_2
@Documented
@Repeatable (value = Condition.ConditionContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Condition {

	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@R4.c_2 (qualifier = KeyHasher.class)
	@p_2
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ConditionContainer {

		// Java requires this element to be named value and to return an array of Condition.
		Condition[] value();
	}

	String [] expression();

	// Has no default, so each use must state both expression and result.
	boolean result();
}
