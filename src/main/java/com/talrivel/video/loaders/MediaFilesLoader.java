/*
 * Loads media files of one SelectedFileType from MediaFileRepository and groups them by date
 * through ContentGrouper. Each type picks a query kind and a path filter, and getUriForType builds
 * a per-type loader URI from the type's lower-case name.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.GroupsAndContents;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.fragments.selected.ContentGrouper;

import java.util.ArrayList;
import java.util.List;

public class MediaFilesLoader extends AsyncDataLoader<SelectedFileType, GroupsAndContents>
{
	private static final Uri MEDIA_FILES_URI = LoaderHelper.getLoaderUri("media_files");
	private final SelectedFileType fileType;

	public MediaFilesLoader(@NonNull SelectedFileType fileType)
	{
		this.fileType = fileType;
	}

	public static @NonNull Uri getUriForType(@NonNull SelectedFileType type)
	{
		// For example VIDEOS gives the media_files loader URI with one more path segment,
		// "videos".
		return MEDIA_FILES_URI.buildUpon().appendPath(type.name().toLowerCase()).build();
	}

	@NonNull
	@Override
	public GroupsAndContents loadData()
	{
		List<MediaFile> files = new ArrayList<>();

		// DEVICE uses the all-media query like ALL but filters on "/document/" instead of
		// "/media/"; a type matching no case leaves the list empty, so an empty grouping is
		// returned.
		switch (fileType){
			case VIDEOS:
				files = MediaFileRepository.videoQuery().setPathFilter("/media/").fetch();
				break;
			case PHOTOS:
				files = MediaFileRepository.imageQuery().setPathFilter("/media/").fetch();
				break;
			case ALL:
				files = MediaFileRepository.allMediaQuery().setPathFilter("/media/").fetch();
				break;
			case DEVICE:
				files = MediaFileRepository.allMediaQuery().setPathFilter("/document/").fetch();
				break;
		}
		return ContentGrouper.groupByDate(files);
	}
}
