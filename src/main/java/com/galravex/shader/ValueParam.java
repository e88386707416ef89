/*
 * Animated parameter whose queryHandle always returns -1, so getHandle re-queries on every call.
 */
package com.galravex.shader;

import androidx.annotation.NonNull;

public class ValueParam<T extends ParamValue> extends AnimatedParam<T>
{

	public ValueParam(@NonNull String name)
	{
		super(name);
	}

	@Override
	protected int queryHandle()
	{
		return -1;
	}

}
