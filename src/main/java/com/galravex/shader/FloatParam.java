/*
 * Keeps one float in a FloatValue made by the constructor; setValue only stores it, and bind
 * uploads it to the uniform location from getHandle.
 */
package com.galravex.shader;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

/**
 * A float uniform.
 */
public class FloatParam extends UniformParam<FloatValue>
{

	public FloatParam(@NonNull String name)
	{
		super(name);
		value = new FloatValue();
	}

	public void setValue(float value)
	{
		this.value.value = value;
	}

	@Override
	public void bind()
	{
		GLES20.glUniform1f(getHandle(), value.value);
	}

}
