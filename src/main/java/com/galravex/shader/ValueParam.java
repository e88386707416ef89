package com.galravex.shader;

import androidx.annotation.N_2;

public class ValueParam<T extends ParamValue> extends AnimatedParam<T>
{

	public ValueParam(@N_2 String name)
	{
		super(name);
	}

	@Override
	protected int queryHandle()
	{
		// Has no shader location. -1 also means "not queried", so getHandle queries again on every
		// call.
		return -1;
	}

}
