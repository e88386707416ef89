/*
 * Accepts every interpolator: accept returns true whatever is passed, null included.
 */
package com.utils;

public final class AlwaysAccept
{
	public static boolean accept(Interpolator2 interpolator)
	{
		return true;
	}
}
