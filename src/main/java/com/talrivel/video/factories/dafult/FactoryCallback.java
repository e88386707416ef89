/*
 * Receives the value that a BaseFactory's create() produced.
 */
package com.talrivel.video.factories.dafult;

public interface FactoryCallback<T> {

	void onResult(T result);

}
