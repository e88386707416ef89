/*
 * Delivers one float to a target supplied later in accept(), with kind choosing its use: kind 0
 * reports it as transcode progress through the listener's onProgress, kind 1 sets a MediaSegment's
 * volume, and any other kind sets its speed.
 */
package com.talrivel.transcoder;

import reactive.Consumer;

import com.talrivel.video.activities.previewsegment.editmedia.BaseEditVideoActivity;
import com.talrivel.video.core.MediaSegment;

public final class ProgressDispatchTask implements Consumer {
  public final int kind;
  public final float progress;

  public ProgressDispatchTask(float progress, int kind) {
    this.kind = kind;
    this.progress = progress;
  }

  @Override
  public final void accept(Object target) {
    int kind = this.kind;
    float progress = this.progress;
    switch(kind) {
      // VideoTranscoder.transcode posts 0 before processing and 1 after it, both with kind 0.
      case 0: VideoTranscoder.dispatchProgress(progress, (TranscodeListener) target); return;
      case 1: BaseEditVideoActivity.setVolumeOf(progress, (MediaSegment) target); return;
      default: BaseEditVideoActivity.setSpeedOf(progress, (MediaSegment) target); return;
    }
  }
}
