/*
 * Holds a single mutable float as a shader parameter value.
 */
package com.galravex.shader;

public class FloatValue extends ParamValue
{

	public float value;

}
