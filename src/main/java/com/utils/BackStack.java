/*
 * A synchronized Stack whose accessors for the top, the bottom (the root) and the element just
 * below the top return null instead of throwing, plus a pop that never removes the last remaining
 * element.
 */
package com.utils;

import androidx.annotation.Nullable;

import java.util.Stack;

public class BackStack<E> extends Stack<E> {
	public synchronized boolean removeSecond() {
		E item = peekSecond();
		// removeElement drops the lowest-index equal element.
		return ObjectUtils.isNotNull(item) && removeElement(item);
	}

	@Nullable
	public synchronized E top() {
		if (empty())
			return null;

		return peek();
	}

	@Nullable
	public synchronized E bottom() {
		if (empty())
			return null;

		return firstElement();
	}

	@Nullable
	public synchronized E peekSecond() {
		int size = size();

		if (size <= 1)
			return null;

		return elementAt(size - 2);
	}

	public synchronized boolean popIfNotRoot() {
		int size = size();
		if (size <= 1)
			return false;

		pop();
		return true;
	}
}
