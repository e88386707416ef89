/*
 * Describes a media item to read metadata from: its URI, its MIME type, and the media type derived
 * from that MIME type once at construction. The File, MediaFile and MediaInfo constructors all
 * delegate to the URI and MIME constructor.
 */
package com.talrivel.video.controllers.media.metadata;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.utils.FileUtils;

import java.io.File;

public class MetaDataSource {
	public final Uri uri;
	public final String mimeType;
	public final MediaInfo.MediaType mediaType;

	public MetaDataSource(@NonNull Uri uri, @Nullable String mimeType) {
		this.mimeType = mimeType;
		// The media type is computed here once, so getMediaType always matches the mimeType given
		// at construction.
		this.mediaType = MediaInfo.getMediaType(mimeType);
		this.uri = uri;
	}

	@NonNull
	public MediaInfo.MediaType getMediaType() {
		return mediaType;
	}

	@NonNull
	public String getMimeType() {
		return mimeType;
	}

	@NonNull
	public Uri getUri() {
		return uri;
	}

	/**
	 * The MIME type comes from FileUtils for this file.
	 */
	public MetaDataSource(@NonNull File file) {
		this(Uri.fromFile(file), FileUtils.getMimeType(file));
	}

	public MetaDataSource(@NonNull MediaFile file) {
		this(file.getUri(), file.getMimeType());
	}

	public MetaDataSource(@NonNull MediaInfo mediaInfo) {
		this(mediaInfo.getUri(), mediaInfo.getMimeType());
	}
}
