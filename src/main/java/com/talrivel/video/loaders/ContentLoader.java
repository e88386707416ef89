/*
 * Builds the main screen's content snapshot: whether media files exist, all stored suggestions,
 * and the workspaces ordered newest first, and it may start a media scan while doing so. The
 * public static onMediaChanged, onSuggestionChanged and onWorkSpaceChanged handlers all end in
 * reloadContent, which schedules a reset of MAIN_CONTENT_URI through LoaderHelper rather than
 * reloading directly. loadData runs the scan check before it reads suggestions and workspaces, and
 * the result is returned as a LoadResult whose fields only loadData fills in.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.services.MediaScanService;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.ToStringHelper;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;

import java.util.Collections;
import java.util.List;

import events.MediaChangedEvent;

/**
 * Loads table of content
 */
public class ContentLoader extends AsyncDataLoader<Void, ContentLoader.LoadResult>
{
	private static final String TAG = Log.getClassTag(ContentLoader.class);

	public static final Uri MAIN_CONTENT_URI = LoaderHelper.getLoaderUri("main_content");

	/**
	 * These three subscriptions are made in static initializers, so they are set up once, when the
	 * class is first loaded, and not per loader instance.
	 */
	private static final ProviderInfo workSpaceEvents = AsyncLoader.subscribe(WorkSpaceManager.WorkSpaceHolder.class, new CleanupDispatcher(20)).subscribe();
	private static final ProviderInfo suggestionEvents = AsyncLoader.subscribe(SuggestionStore.RealmInitListener.class, new CleanupDispatcher(21)).subscribe();
	private static final ProviderInfo mediaEvents = AsyncLoader.subscribe(MediaChangedEvent.class, new CleanupDispatcher(22)).subscribe();

	public static void onMediaChanged(MediaChangedEvent event)
	{
		reloadForMedia(event);
	}

	public static void onSuggestionChanged(SuggestionStore.RealmInitListener event)
	{
		reloadForSuggestion(event);
	}

	public static void onWorkSpaceChanged(WorkSpaceManager.WorkSpaceHolder event)
	{
		reloadForWorkSpace(event);
	}

	public static int compareWorkSpacesDesc(WorkSpace lhs, WorkSpace rhs)
	{
		// Public entry point for the same descending order that loadData uses, so other code can
		// sort workspaces the same way.
		return compareByCreatedTimeDesc(lhs, rhs);
	}

	private static int compareByCreatedTimeDesc(WorkSpace lhs, WorkSpace rhs)
	{
		// Negating the ascending comparison gives newest first: with created times 200 and 100,
		// Long.compare gives a positive value, the negation makes it negative, and the workspace
		// created at 200 sorts first.
		return -Long.compare(lhs.getTimeCreated(), rhs.getTimeCreated());
	}

	private static void reloadForWorkSpace(WorkSpaceManager.WorkSpaceHolder data)
	{
		reloadContent();
	}

	private static void reloadForSuggestion(SuggestionStore.RealmInitListener data)
	{
		reloadContent();
	}

	private static void reloadForMedia(MediaChangedEvent data)
	{
		reloadContent();
	}

	/**
	 * Each of the three event paths comes here and ignores its event's data, so any change of
	 * workspace, suggestion or media triggers the same full reload.
	 */
	private static void reloadContent()
	{
		LoaderHelper.scheduleUriReset(MAIN_CONTENT_URI);
	}

	@Override
	@NonNull
	public LoadResult loadData()
	{
		Log.debug(TAG, "Start loading...");

		LoadResult data = new LoadResult();
		// Reading this once lets the scan decision and the reported hasMediaFiles use the same
		// value, even if files appear during the load.
		boolean hasFiles = MediaFileRepository.hasMediaFiles();

		// Scan when allowed and either no media files or no suggestions are stored yet
		if(MediaScanService.isScanNeeded() && (!hasFiles || !SuggestionStore.hasAny())) {
			Log.debug(TAG, "Start scan");
			MediaScanService.requestScan();
			// Otherwise scanStarted keeps its default of false, so it reports only a scan
			// requested by this call.
			data.scanStarted = true;
		}
		data.hasMediaFiles = hasFiles;
		data.suggestions = SuggestionStore.findAll();
		data.workSpaces = WorkSpaceManager.listWorkSpaces();

		// Sorting happens in place on the list returned by listWorkSpaces, so that list must be
		// modifiable.
		Collections.sort(data.workSpaces, ContentLoader::compareWorkSpacesDesc);

		Log.debug(TAG, "Load result: ", data);
		return data;
	}

	/**
	 * Plain result holder; the two has-methods for lists are worked out from the lists when
	 * called, while the two booleans are stored as loadData set them.
	 */
	public static class LoadResult
	{
		private boolean scanStarted;
		private boolean hasMediaFiles;
		private List<Suggestion> suggestions;
		private List<WorkSpace> workSpaces;

		@NonNull
		public List<Suggestion> getSuggestions()
		{
			return suggestions;
		}

		@NonNull
		public List<WorkSpace> getWorkSpaces()
		{
			return workSpaces;
		}

		public boolean hasMediaFiles()
		{
			return hasMediaFiles;
		}

		public boolean hasSuggestions()
		{
			return CollectionUtils.isNotEmpty(suggestions);
		}

		public boolean hasWorkSpaces()
		{
			return CollectionUtils.isNotEmpty(workSpaces);
		}

		public boolean isScanStarted()
		{
			return scanStarted;
		}

		@Override
		@NonNull
		public String toString()
		{
			return ToStringHelper.ofObject(this).add("scanStarted", scanStarted).add("hasMediaFiles", hasMediaFiles)
					.addFilteredKeyed("suggestions", suggestions, new DispatchAdapter(6))
					.addFilteredKeyed("workSpaces", workSpaces, new DispatchAdapter(7)).toString();
		}
	}
}
