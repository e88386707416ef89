package com.galravex.shader;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

/**
 * A vertex attribute of the program; its handle is the attribute location.
 */
public class AttributeParam<T extends ParamValue> extends GlParam<T>
{

	public AttributeParam(@NonNull String name)
	{
		super(name);
	}

	@Override
	protected int queryHandle()
	{
		return GLES20.glGetAttribLocation(program, name);
	}

}
