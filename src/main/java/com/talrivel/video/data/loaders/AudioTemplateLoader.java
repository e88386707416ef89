/*
 * Maintains the app's audio template groups as a lazily created singleton. Construction schedules
 * refreshAll after 500 ms. refreshAll rebuilds a "no music" group and a "my music" group filled
 * from device audio files, starts a deferred remote settings load, and 3 s later falls back to
 * bundled asset settings if getTemplates() reports empty. Parsed settings are appended to the
 * shared list under its lock, and reads return a copy.
 */
package com.talrivel.video.data.loaders;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import androidx.annotation.NonNull;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.R;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.templates.AudioTemplate;
import com.talrivel.video.data.models.templates.AudioTemplateGroup;
import com.talrivel.video.data.models.templates.AudioTemplates;
import com.talrivel.video.data.models.templates.BaseTemplates;
import com.talrivel.video.data.models.templates.MyMusicAudioTemplateGroup;
import com.talrivel.video.data.models.templates.NoMusicAudioTemplateGroup;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

public class AudioTemplateLoader extends TemplateLoader {

	/**
	 * Both settings sources use this name as the template id, so remote config reads this key and
	 * DefaultConfigLoader reads config/AUDIO_TEMPLATES.
	 */
	private static final String TAG = "AUDIO_TEMPLATES";

	private final AudioTemplates templates = new AudioTemplates();

	/**
	 * LazyValue builds the instance on the first getInstance() call, and that construction
	 * schedules the first refresh.
	 */
	private static final LazyValue<AudioTemplateLoader> INSTANCE_HOLDER = LazyValue.of(AudioTemplateLoader::createInstance);

	private AudioTemplateLoader() {
		init();
	}

	public static void loadLocalAudio(@NonNull AudioTemplateGroup audioTemplateGroup) {
		Uri uri;
		// From Android Q on, the external volume URI is requested by volume name; older releases
		// use the legacy constant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			uri = Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
		} else {
			uri = Media.EXTERNAL_CONTENT_URI;
		}
		// The column order fixes the indexes read below: 0 id, 1 display name, 2 size, 6 artist, 7
		// title. The other columns are fetched but not read.
		String[] projection = {
			Media._ID,
			Media.DISPLAY_NAME,
			Media.SIZE,
			Media.DATE_MODIFIED,
			Media.MIME_TYPE,
			Media.ALBUM,
			Media.ARTIST,
			Media.TITLE
		};
		// Rows come sorted by artist. A null cursor or an empty result leaves the group's
		// templates unset.
		try (Cursor cursor = AndroidUtils.getContentResolver2().query(uri, projection, null, null, Media.ARTIST)) {
			if (cursor != null && cursor.moveToFirst()) {
				String groupId = audioTemplateGroup.getId();
				BaseTemplates<AudioTemplate> templates = new BaseTemplates<>();
				do {
					long size = cursor.getLong(2);
					// Skip files smaller than 100 KB
					if (size < 100 * 1000) {
						// In a do-while, continue still evaluates moveToNext(), so a skipped row
						// advances the cursor.
						continue;
					}

					String name = cursor.getString(1);
					long id = cursor.getLong(0);
					String title = cursor.getString(7);
					// A non-empty title replaces the file name as the shown name.
					if (!StringUtils.isEmpty(title)) {
						name = title;
					}
					String artist = cursor.getString(6);
					Uri contentUri = ContentUris.withAppendedId(uri, id);
					AudioTemplate audioTemplate = new AudioTemplate();
					// Example: MediaStore id 42 in the "my_music" group gets template id
					// my_music_42.
					audioTemplate.setId(groupId + "_" + id);
					audioTemplate.setName(name);
					audioTemplate.setArtist(artist);
					audioTemplate.setAudio(contentUri);
					templates.add(audioTemplate);
				} while (cursor.moveToNext());
				audioTemplateGroup.setTemplates(templates);
			}
		}
	}

	public static AudioTemplateLoader createInstance() {
		return new AudioTemplateLoader();
	}

	@NonNull
	public static AudioTemplateLoader getInstance() {
		return INSTANCE_HOLDER.get();
	}

	/**
	 * Data-free marker posted through AsyncLoader after new templates are loaded.
	 */
	public static class EffectsResetTask implements TaskMarker {

	}

	private void addDefaultGroups() {
		MyMusicAudioTemplateGroup myMusic = new MyMusicAudioTemplateGroup();
		myMusic.setId("my_music");
		myMusic.setName(AndroidUtils.getStringById(R.string.my_music));
		myMusic.setIcon(UriUtils.resourceUri(R.drawable.ic_my_music));
		myMusic.setTemplatesUri(MediaStoreHelper.audioUri);
		loadLocalAudio(myMusic);

		NoMusicAudioTemplateGroup noMusic = new NoMusicAudioTemplateGroup();
		noMusic.setId("no_music");
		noMusic.setName(AndroidUtils.getStringById(R.string.no_music));
		noMusic.setIcon(UriUtils.resourceUri(R.drawable.ic_no_music));

		// The swap happens under the lock, so getTemplates never copies a half-rebuilt list.
		// Clearing first makes each refresh start from the two default groups, and loaded settings
		// are appended after them.
		synchronized (templates) {
			templates.clear();
			templates.add(noMusic);
			templates.add(myMusic);
		}
	}

	private void scheduleInit() {
		// Mode 1 runs refreshAll 500 ms later on the executor instead of inside the constructor.
		TaskExecutor.postDelayedOnExecutor(new LoaderAction(this, 1), 500);
	}

	void checkCloudSettings() {
		if (getTemplates().isEmpty()) {
			Log.warn(logTag, "Cloud settings not found. Load default settings.");
			loadDefaultSettings();
		}
	}

	void refreshAll() {
		addDefaultGroups();
		loadCloudSettings();
		// Mode 0 runs checkCloudSettings after 3 s. loadCloudSettings itself is deferred 1 s, so
		// this check runs after the load starts, but nothing here waits for it to finish.
		TaskExecutor.postDelayedOnExecutor(new LoaderAction(this, 0), 3000);
	}

	private void onTemplatesLoaded(@NonNull SettingsSource source, @NonNull AudioTemplates audioTemplates) {
		Log.info(logTag, "AudioTemplates loaded: ", Log.getObjectTag(source));
		synchronized (templates) {
			// Loaded templates are appended to the default groups and do not replace them.
			templates.addAll(audioTemplates);
		}

		// The effects cache is reset only after the new templates are in place, and then the
		// marker task is posted.
		AudioEffectsManager.resetAudioEffectsCache();
		AsyncLoader.post(new EffectsResetTask());
	}

	@Override
	protected void parseSettings(@NonNull SettingsSource source, @NonNull String str) {
		// Gson returns null for the text "null", which TemplateLoader.getTemplate substitutes for
		// a missing template, so nothing is added in that case. Parse exceptions are caught and
		// logged by TemplateLoader.
		AudioTemplates audioTemplates = ConvertUtils.getGson().fromJson(str, AudioTemplates.class);
		if (audioTemplates != null) {
			onTemplatesLoaded(source, audioTemplates);
		}
	}

	@NonNull
	public AudioTemplates getTemplates() {
		synchronized (templates) {
			// Returns a copy made under the lock, so callers can iterate it while a refresh runs.
			return new AudioTemplates(templates);
		}
	}

	public void loadCloudSettings() {
		loadSettingsDelayed(RemoteConfigLoader.getInstance(), TAG);
	}

	public void loadDefaultSettings() {
		loadSettingsDelayed(DefaultConfigLoader.getInstance(), TAG);
	}

	public void init() {
		scheduleInit();
	}
}
