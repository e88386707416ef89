/*
 * Contract for per-media-type readers that turn a MetaDataSource into a MetaData record annotated
 * as non-null.
 */
package com.talrivel.video.controllers.media.metadata;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.MetaData;

public interface MetaDataExtractor {
	@NonNull
	MetaData extract(@NonNull MetaDataSource source);
}
