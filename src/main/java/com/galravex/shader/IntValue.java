/*
 * Holds a single mutable int as a shader parameter value.
 */
package com.galravex.shader;

public class IntValue extends ParamValue
{

	public int value;

}
