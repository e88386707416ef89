/*
 * Turns the URIs selected in an activity's intent into MediaFile records grouped by date. The
 * constructor reads the URI collection once, and loadData resolves each URI, looking in the app
 * database first and then the MediaStore, before grouping the records with ContentGrouper.
 */
package com.talrivel.video.loaders;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.data.models.GroupsAndContents;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.fragments.selected.ContentGrouper;
import com.utils.executor.TaskExecutor;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Loads media files for the URIs selected in the activity's intent
 */
public class SelectedFilesLoader extends AsyncDataLoader<SelectedFileType, GroupsAndContents>
{
	private final Collection<Uri> selectedUris;

	public SelectedFilesLoader(Activity activity)
	{
		// The URIs are read from the intent through the chained TaskExecutor helpers, with a new
		// empty ArrayList given as the default for mapOrDefault.
		selectedUris = TaskExecutor.mapOrDefault(TaskExecutor.mapNullable(activity, SelectedFilesLoader::readSelectedUris),
				SelectedFilesLoader::mapUris,
				new ArrayList<>());
	}

	public static MediaFile getMediaFile(Uri uri)
	{
		return findMediaFile(uri);
	}

	public static Collection mapUris(Collection uris)
	{
		return wrapUris(uris);
	}

	public static Collection readSelectedUris(Activity activity)
	{
		return getSelectedUris(activity);
	}

	/**
	 * Returns null when neither the repository nor MediaStoreHelper knows the URI.
	 */
	private static MediaFile findMediaFile(Uri uri)
	{
		MediaFile mediaFile = MediaFileRepository.findMediaByUri(uri);
		if(mediaFile == null) {
			mediaFile = MediaStoreHelper.getMediaFile(uri);
		}
		return mediaFile;
	}

	private static Collection wrapUris(Collection uris)
	{
		return uris;
	}

	private static Collection getSelectedUris(Activity activity)
	{
		return SelectedFilesIntents.getSelectedFiles(activity.getIntent());
	}

	@Override
	@NonNull
	public GroupsAndContents loadData()
	{
		// URIs that resolve to no MediaFile become empty observables and are dropped, so the
		// grouped result can hold fewer files than were selected. blockingGet makes the work run
		// on the calling thread, and the order of the URIs is kept because each inner observable
		// completes at once.
		return ContentGrouper.groupByDate(Observable.fromIterable(selectedUris)
				.flatMap(uri -> {
					MediaFile mediaFile = getMediaFile(uri);
					return mediaFile == null ? Observable.<MediaFile>empty() : Observable.just(mediaFile);
				})
				.toList().blockingGet());
	}
}
