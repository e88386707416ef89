package com.galravex.shader;

/**
 * Draws its input unchanged, with the default vertex and fragment shaders.
 */
public class NoopShader extends GlShader
{

	public NoopShader()
	{
		super();
	}
}
