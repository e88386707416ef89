package com.galravex.shader;

/**
 * Base of the values a GlParam carries to its shader variable.
 */
public abstract class ParamValue
{

}
