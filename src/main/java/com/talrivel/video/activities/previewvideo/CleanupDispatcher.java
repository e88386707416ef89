/*
 * Runs one of many unrelated single-argument actions, picked by actionId, so one class can serve
 * as a Consumer in many places. Each case casts the argument to the type that action needs, so an
 * argument of the wrong type throws ClassCastException. In this package, stopProgressTimer uses
 * action 0 to cancel the progress timer.
 */
package com.talrivel.video.activities.previewvideo;

import androidx.fragment.app.FragmentActivity;

import downloads.DownloadCallback;

import com.galravex.shader.GlShaderGroup;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.talrivel.preview.AudioPreviewController;
import com.talrivel.preview.PreviewAsset;
import com.talrivel.preview.PreviewView;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.controllers.location.LocationCache;
import com.talrivel.video.core.BeatScheduler;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.factories.SuggestionWorkSpaceFactory;
import com.talrivel.video.factories.UriWorkSpaceFactory;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.loaders.ContentLoader;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.loaders.LoaderTask;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.views.adapters.GroupedDateSectionAdapter;

import java.util.Timer;

import effects.EffectsLoader;
import events.MediaChangedEvent;
import reactive.Consumer;

// Shared single-argument callbacks selected by actionId.
public final class CleanupDispatcher implements Consumer
{
	/**
	 * Fixed at construction. Any id not matched below falls to the default, which releases a
	 * BeatScheduler.
	 */
	public final int actionId;

	public CleanupDispatcher(int actionId)
	{
		this.actionId = actionId;
	}

	@Override
	public final void accept(Object arg)
	{
		switch (actionId)
		{
			// Actions 0 and 5 both cancel a Timer.
			case 0:
			case 5:
			{
				((Timer) arg).cancel();
				break;
			}
			case 1:
			{
				// Action 1 pauses through VideoPreviewActivity's static entry point.
				VideoPreviewActivity.callPausePlayback((PreviewController) arg);
				break;
			}
			case 2:
			{
				VideoPlayerController.playPlayer((ExoPlayer) arg);
				break;
			}
			case 3:
			{
				((DefaultAllocator) arg).trim();
				break;
			}
			case 4:
			{
				LocationCache.onCachesInvalidated((MediaChangedEvent) arg);
				break;
			}
			case 6:
			{
				((GlShaderGroup) arg).release();
				break;
			}
			// Actions 7 and 8 do the same thing: observe track states on a PreviewAsset.
			case 7:
			{
				((PreviewAsset) arg).observeTrackStates();
				break;
			}
			case 8:
			{
				((PreviewAsset) arg).observeTrackStates();
				break;
			}
			case 9:
			{
				BeatSegmentBuilder.addLogoOverlay((MediaSegment) arg);
				break;
			}
			case 10:
			{
				((DownloadCallback) arg).onSuccess();
				break;
			}
			// Actions 11, 12, 23 and 24 only run the Runnable passed in.
			case 11:
			{
				((Runnable) arg).run();
				break;
			}
			case 12:
			{
				((Runnable) arg).run();
				break;
			}
			case 13:
			{
				HistoryInfoRepository.touch((HistoryInfo) arg);
				break;
			}
			case 14:
			{
				UriWorkSpaceFactory.onSpaceCreated((WorkSpace) arg);
				break;
			}
			case 15:
			{
				SuggestionWorkSpaceFactory.onSuggestionCreated((WorkSpace) arg);
				break;
			}
			case 16:
			{
				SelectedFilesFragment.showSelectionToast((FragmentActivity) arg);
				break;
			}
			// Actions 17 and 18 both refresh a GroupedDateSectionAdapter.
			case 17:
			case 18:
			{
				((GroupedDateSectionAdapter) arg).notifyDataSetChanged();
				break;
			}
			case 19:
			{
				LoaderHelper.scheduleLoad((LoaderTask) arg);
				break;
			}
			case 20:
			{
				ContentLoader.onWorkSpaceChanged((WorkSpaceManager.WorkSpaceHolder) arg);
				break;
			}
			case 21:
			{
				ContentLoader.onSuggestionChanged((SuggestionStore.RealmInitListener) arg);
				break;
			}
			case 22:
			{
				ContentLoader.onMediaChanged((MediaChangedEvent) arg);
				break;
			}
			case 23:
			case 24:
			{
				((Runnable) arg).run();
				break;
			}
			case 25:
			{
				EffectsLoader.loadEffects((AudioEffectsManager.OnAudioEffectsLoaded) arg);
				break;
			}
			// Actions 26 to 28 and the default each release a preview or playback object.
			case 26:
			{
				((AudioPreviewController) arg).release();
				break;
			}
			case 27:
			{
				((VideoTrackDecoder) arg).release();
				break;
			}
			case 28:
			{
				((PreviewView) arg).release();
				break;
			}
			default:
			{
				((BeatScheduler) arg).release();
				break;
			}
		}
	}
}
