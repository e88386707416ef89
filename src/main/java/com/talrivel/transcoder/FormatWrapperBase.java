package com.talrivel.transcoder;

import androidx.annotation.NonNull;

/**
 * Audio format that carries a display name; the default name is the MIME type of the format.
 */
public abstract class FormatWrapperBase extends AudioFormat {
	private String name;

	protected void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected String defaultName() {
		return getMime();
	}

	@NonNull
	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + name + "}";
	}
}
