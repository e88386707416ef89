/*
 * Exposes one of three equality checks as a two-argument function chosen by kind: 0 for WeakSet
 * keys, 1 for Resolution values, any other value for URIs, each argument cast to that type.
 */
package com.utils;

import android.net.Uri;

import reactive.BiFunction;

public final class ComparatorWrapper implements BiFunction
{
	public final int kind;

	public ComparatorWrapper(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final Object apply(Object param1, Object param2)
	{
		switch(kind)
		{
			case 0: return WeakSet.WeakKey.sameReferent((WeakSet.WeakKey)param1, (WeakSet.WeakKey)param2);
			case 1: return Resolution.areEqual((Resolution)param1, (Resolution)param2);
			default: return UriUtils.sameUri((Uri)param1, (Uri)param2);
		}
	}
}
