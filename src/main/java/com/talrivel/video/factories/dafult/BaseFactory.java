/*
 * Runs a subclass's create() through TaskExecutor and passes the result to an optional one-shot
 * callback.
 */
package com.talrivel.video.factories.dafult;

import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

public abstract class BaseFactory<T> {

	@Nullable
	private FactoryCallback<T> callback;

	public BaseFactory(@Nullable FactoryCallback<T> callback) {
		this.callback = callback;
	}

	protected abstract T create();

	/**
	 * Runs the delivery synchronously on the calling thread instead of posting it. The raw
	 * parameter type is why the unchecked warning is suppressed.
	 */
	public static void deliver(BaseFactory factory) {
		//noinspection unchecked
		factory.deliverResult();
	}

	private void deliverResult() {
		T result = create();

		FactoryCallback<T> callback = this.callback;
		if (callback != null) {
			callback.onResult(result);
			// Cleared after delivery, so a later run still calls create() but reports nothing. If
			// create or onResult throws, the callback is kept.
			this.callback = null;
		}
	}

	public void execute() {
		TaskExecutor.postToBackground(this::deliverResult);
	}

}
