/*
 * Resolves and caches a uniform or attribute handle for one named shader parameter. The handle is
 * found lazily through the subclass's queryHandle, once a program is set.
 */
package com.galravex.shader;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

import com.utils.Log;

public abstract class GlParam<T extends ParamValue>
{

	protected final String name;
	protected final String TAG;
	protected T value;
	protected int program;
	private int handle;

	GlParam(@NonNull String name)
	{
		this.handle = -1;
		this.TAG = Log.getClassTag(getClass());
		this.name = name;
	}

	public void applyTo(@NonNull HandleConsumer consumer)
	{
		consumer.accept(getHandle());
	}

	public int getHandle()
	{
		// -1 means the handle has not been resolved. Without a program it logs, returns 0 and
		// caches nothing, so a later setProgram still resolves it.
		if (this.handle == -1) {
			if (this.program == 0) {
				Log.error(this.TAG, "Program not set");
				return 0;
			}
			this.handle = queryHandle();
		}
		return this.handle;
	}

	protected abstract int queryHandle();

	@CallSuper
	protected void setProgram(int program)
	{
		this.program = program;
		// Resolves the handle at once for the new program.
		getHandle();
	}

	@CallSuper
	protected void setProgramAndHandle(int program, int handle)
	{
		this.program = program;
		this.handle = handle;
	}

	@CallSuper
	protected void reset()
	{
		this.program = 0;
		this.handle = -1;
	}

	public interface HandleConsumer
	{

		void accept(int i);

	}

}
