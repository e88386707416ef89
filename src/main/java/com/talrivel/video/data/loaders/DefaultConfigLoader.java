/*
 * Reads settings from app asset files under config/, named by template id, and serves them
 * synchronously through SettingsSource. refresh has nothing to reload and only logs an error.
 */
package com.talrivel.video.data.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.StreamUtils;
import com.utils.executor.TaskExecutor;

import java.io.InputStream;

import reactive.Consumer;

public class DefaultConfigLoader implements SettingsSource {

	private static final String TAG = Log.getClassTag(DefaultConfigLoader.class);
	private static final String CONFIG_DIR = "config/";
	private static final DefaultConfigLoader INSTANCE = new DefaultConfigLoader();

	@NonNull
	private static String configPath(@NonNull String templateId) {
		return CONFIG_DIR + templateId;
	}

	@NonNull
	public static DefaultConfigLoader getInstance() {
		return INSTANCE;
	}

	@Override
	public void refresh() {
		Log.error(TAG, "Fail refresh default config");
	}

	@Override
	public void loadAsync(@NonNull String str, @NonNull Consumer<String> consumer) {
		// The asset is read on the calling thread, and consumer runs only when the read produced
		// non-null text.
		TaskExecutor.consumeIfNonNull(get(str), consumer);
	}

	@Override
	@Nullable
	public String get(@NonNull String templateId) {
		String result;
		// Any failure, such as a missing asset, is logged and returned as null instead of thrown.
		// For example, id AUDIO_TEMPLATES opens config/AUDIO_TEMPLATES.
		try (InputStream in = AndroidUtils.getResources2().getAssets().open(configPath(templateId))) {
			result = StreamUtils.readStreamAsString(in);
		} catch (Throwable th) {
			Log.error(TAG, th);
			result = null;
		}
		return result;
	}
}
