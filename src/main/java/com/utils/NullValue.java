/*
 * Singleton placeholder for null: equals is true for null, itself and the NullValue class object,
 * hashCode is 0 and toString gives "null".
 */
package com.utils;

import androidx.annotation.Nullable;

public final class NullValue
{
	public static final NullValue INSTANCE = new NullValue();

	@Override
	public boolean equals(@Nullable Object obj)
	{
		return (obj == null) || (obj == this) || (obj == NullValue.class);
	}
	@Override
	public int hashCode()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return "null";
	}

	private NullValue()
	{
	}
}
