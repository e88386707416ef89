/*
 * Holds a target object and a long value, and serves several callback interfaces at once. Each
 * interface method casts target to a different class and forwards value along with the callback's
 * argument. Only test2 reads kind. The quality activity uses the Consumer side with kind 0 to push
 * animated file sizes into its size label.
 */
package com.talrivel.video.activities.format;

import android.net.Uri;
import android.widget.TextView;

import com.talrivel.video.activities.previewvideo.highlights.HighlightsActivity;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.utils.FileDownloader;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.utils.CollectionUtils;
import com.utils.StreamUtils;
import com.utils.executor.Consumer;
import com.utils.executor.TaskExecutor;

import io.realm.Realm;

public final class EffectCallback implements Consumer, CollectionUtils.Predicate, Realm.Transaction, TaskExecutor.ThrowingRunnable, StreamUtils.CopyProgressListener {
	public final int kind;
	public final Object target;
	/**
	 * Holds the number the callback forwards, such as the interpolated byte count from
	 * animateSizeText or a time passed to a predicate.
	 */
	public final long value;

	public EffectCallback(final Object target, final long value, final int kind) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public void accept(Object b) {
		// Reached from SetVideoQualityActivity.animateSizeText, where target is that activity and
		// b is its size TextView.
		SetVideoQualityActivity.showFileSize((SetVideoQualityActivity) target, value, (TextView) b);
	}

	@Override
	public void onProgress(long p) {
		FileDownloader.scheduleDownload((Uri) target, value, p);
	}

	@Override
	public void execute(Realm r) {
		MediaFile.addHighlightInRealm((MediaFile) target, value, r);
	}

	@Override
	public boolean test2(Object next) {
		// Kind 1 asks a HighlightsActivity whether value is near the Long element being tested.
		// Every other kind checks the element against a FrameThumbnailAdapter frame.
		switch(kind) {
			case 1:
				return ((HighlightsActivity) target).isNearHighlight(value, (Long) next);
			default:
				return FrameThumbnailAdapter.isTimeInFrameOf((FrameThumbnailAdapter) target, value, (ImageFileHolder) next);
		}
	}

	@Override
	public void run() {
		WorkSpaceAnalytics.trackTrim((WorkSpace) target, value);
	}
}
