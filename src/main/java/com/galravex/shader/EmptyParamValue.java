package com.galravex.shader;

/**
 * Value of a param that carries nothing itself, such as a vertex attribute fed from a buffer.
 */
public class EmptyParamValue extends ParamValue
{

}
