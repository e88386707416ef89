package com.galravex.shader;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

/**
 * A uniform of the program; its handle is the uniform location. bind uploads the value, which a
 * param without a value (a sampler set by the shader itself) does not have.
 */
public class UniformParam<T extends ParamValue> extends GlParam<T>
{

	public UniformParam(@NonNull String name)
	{
		super(name);
	}

	@Override
	protected int queryHandle()
	{
		return GLES20.glGetUniformLocation(program, name);
	}

	public void bind()
	{
		//nothing
	}

}
