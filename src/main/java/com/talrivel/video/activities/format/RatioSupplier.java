package com.talrivel.video.activities.format;

import reactive.Supplier;

import com.talrivel.video.project.WorkSpace;

/**
 * Supplies a value read from the target, selected by kind. Kind 2 gives the aspect ratio of a
 * WorkSpace.
 */
public final class RatioSupplier implements Supplier {
	public final int kind;
	public final Object target;

	public RatioSupplier(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object call() {
		switch(kind) {
			default:
				return ((WorkSpace) target).getVideoAspectRatio();
		}
	}
}
