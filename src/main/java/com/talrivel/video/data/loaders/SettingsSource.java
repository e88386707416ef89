package com.talrivel.video.data.loaders;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

import reactive.Consumer;

/**
 * String config keyed by id, with synchronous get and asynchronous load; get may return null.
 */
public interface SettingsSource {

	void refresh();

	void loadAsync(@N_2 String str, @N_2 Consumer<String> consumer);

	@P_2
	String get(@N_2 String str);
}
