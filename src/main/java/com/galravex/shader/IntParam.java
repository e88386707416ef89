package com.galravex.shader;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

/**
 * An int uniform, e.g. the texture unit a sampler reads.
 */
public class IntParam extends UniformParam<IntValue>
{

	public IntParam(@NonNull String name)
	{
		super(name);
		value = new IntValue();
	}

	public void setValue(int value)
	{
		this.value.value = value;
	}

	@Override
	public void bind()
	{
		GLES20.glUniform1i(getHandle(), value.value);
	}

}
