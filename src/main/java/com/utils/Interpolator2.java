/*
 * Serializable curve mapping an input to an interpolated value, with a default flag.
 */
package com.utils;

import java.io.Serializable;

public interface Interpolator2 extends Serializable
{
	float getInterpolation(float input);
	boolean isDefault();
}
