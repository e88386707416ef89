package com.talrivel.video.core;

import app.resource2.R;

/**
 * Resources that stand in for media: the blank video that image segments are encoded from.
 */
public final class BlankResources {
	public static final int RESOURCE = R.raw.raw_7f120174;

	private BlankResources() {
	}
}
