package app.qualifiers;

import R4.p_2;
import R4.r_2;
import R4.z_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@R4.c_2 (qualifier = TypeQualifier.class)
@p_2
@Documented
@Repeatable (value = Expression.ExpressionContainer.class)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Expression {

	@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
	@R4.c_2 (qualifier = TypeQualifier.class)
	@p_2
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ExpressionContainer {

		// Java requires this element to be named value and to return an array of Expression.
		Expression[] value();
	}

	String [] expression();

	@r_2
	@z_2("value")
	String [] map();

	// Has no default, so each use must state expression, map and result.
	boolean result();
}
