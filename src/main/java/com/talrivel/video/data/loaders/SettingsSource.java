/*
 * Settings store keyed by template id, with a synchronous get, a callback-based loadAsync and a
 * refresh request.
 */
package com.talrivel.video.data.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.Consumer;

public interface SettingsSource {

	void refresh();

	void loadAsync(@NonNull String str, @NonNull Consumer<String> consumer);

	@Nullable
	String get(@NonNull String str);
}
