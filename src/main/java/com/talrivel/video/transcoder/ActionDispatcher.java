/*
 * A single Consumer whose kind, fixed at construction, picks the action that accept applies to its
 * object. The actions are transcoder listener callbacks, workspace cleanup, task cancellation,
 * layout-parameter changes, refreshes, player-view setup, or running a Runnable. Each kind must be
 * paired with an object of the matching type, because accept casts without checking. AudioMixer,
 * for example, uses kinds 0 and 1 against its TranscodeListener.
 */
package com.talrivel.video.transcoder;

import reactive.Consumer;

import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.recyclerview.Refreshable;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.exo.ExoControlsWrapper;
import com.utils.executor.AwaitableTask;

public final class ActionDispatcher implements Consumer {
	public final int kind;

	public ActionDispatcher(int i) {
		this.kind = i;
	}

	/**
	 * An object of the wrong type for the kind throws ClassCastException. A null object throws
	 * NullPointerException in the cases that call a method on it.
	 */
	@Override
	public final void accept(Object obj) {
		switch (this.kind) {
			case 0:
				((com.talrivel.transcoder.TranscodeListener) obj).onCancel();
				break;
			case 1:
				((com.talrivel.transcoder.TranscodeListener) obj).onStop();
				break;
			case 2:
				VideoTranscoder.clearWorkSpace((WorkSpace) obj);
				break;
			case 3:
				((VideoTranscoder2) obj).stopTranscoders();
				break;
			case 4:
				((AwaitableTask) obj).cancel();
				break;
			case 5:
				((AwaitableTask) obj).cancel();
				break;
			case 6:
				VideoTranscoder.releaseWorkSpace((WorkSpace) obj);
				break;
			case 7:
				((VideoTranscoder2) obj).stopTranscoders();
				break;
			case 8:
				((com.talrivel.transcoder.VideoTranscoder) obj).start();
				break;
			case 9:
				((com.talrivel.transcoder.VideoTranscoder) obj).stop();
				break;
			case 10:
				((AudioMixer) obj).cancel();
				break;
			case 11:
				((com.talrivel.transcoder.VideoTranscoder) obj).releaseResources();
				break;
			case 12:
				((AudioMixer) obj).reset();
				break;
			case 13:
				ActionLayoutManager.resetConstraintsOf((ConstraintLayout.LayoutParams) obj);
				break;
			case 14:
				ActionLayoutManager.addBottomRuleTo((RelativeLayout.LayoutParams) obj);
				break;
			case 15:
				((Runnable) obj).run();
				break;
			case 16:
				((BaseTimelineThumbnailAdapter.RefreshListener) obj).refresh();
				break;
			case 17:
				((Refreshable) obj).refresh();
				break;
			case 18:
				((VideoPlayerController) obj).releasePlayerAsync();
				break;
			case 19:
				ExoControlsWrapper.configurePlayerView((PlayerView) obj);
				break;
			case 20:
				((Runnable) obj).run();
				break;
			case 21:
				((Runnable) obj).run();
				break;
			case 22:
				((Runnable) obj).run();
				break;
			// Any kind not listed above, including negative values, lands here and treats the
			// object as a Runnable, the same as kinds 15 and 20 to 22.
			default:
				((Runnable) obj).run();
				break;
		}
	}
}
