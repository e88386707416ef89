/*
 * Binds one AppChooserReceiver and a fixed kind so that a value accepted later reaches the
 * matching static handler.
 */
package com.talrivel.video.activities.previewvideo.result;

import reactive.Consumer;

/**
 * Forwards a value to one of the {@link AppChooserReceiver} handlers, chosen by {@code kind}.
 */
public final class ReceiverConsumer implements Consumer {
	
	public final AppChooserReceiver receiver;
	public final int kind;

	public ReceiverConsumer(AppChooserReceiver receiver, int kind) {
		this.kind = kind;
		this.receiver = receiver;
	}

	@Override public final void accept(Object arg0) {
		int kind = this.kind;
		AppChooserReceiver receiver = this.receiver;
		// Kind 0 expects a ComponentName, and every other kind expects a Bundle. A value of the
		// wrong type throws ClassCastException.
		switch (kind) {
			case 0:
				AppChooserReceiver.onComponentChosen(receiver, (android.content.ComponentName) arg0);
				return;
			default:
				AppChooserReceiver.onBundleChosen(receiver, (android.os.Bundle) arg0);
				return;
		}
	}

}
