/*
 * PrintStream over an output stream that drops every byte, so all printing through it is
 * discarded; the array overloads are overridden too, skipping per-byte calls.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.io.OutputStream;
import java.io.PrintStream;

@SuppressWarnings("WeakerAccess")
class NullPrintStream extends PrintStream
{
	NullPrintStream()
	{
		super(new OutputStream()
		{
			@Override
			public void write(@NonNull byte[] b)
			{
				/* ignored */
			}

			@Override
			public void write(@NonNull byte[] b, int off, int len)
			{
				/* ignored */
			}

			@Override
			public void write(int b)
			{
				/* ignored */
			}
		});
	}
}
