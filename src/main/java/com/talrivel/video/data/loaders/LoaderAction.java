/*
 * Runnable step for AudioTemplateLoader chosen by mode: 0 runs checkCloudSettings, and any other
 * value runs refreshAll.
 */
package com.talrivel.video.data.loaders;

import reactive.CompletableEmitter;

public final class LoaderAction implements CompletableEmitter {
	public final int mode;
	public final AudioTemplateLoader loader;

	public LoaderAction(AudioTemplateLoader loader, int mode) {
		this.mode = mode;
		this.loader = loader;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: loader.checkCloudSettings(); break;
			default: loader.refreshAll(); break;
		}
	}
}
