/*
 * Carries one exception to a target supplied later through accept(), with kind choosing the
 * receiver. Kind 0 goes to VideoTranscoder.dispatchError, which calls the listener's onError; kind
 * 1 goes to FirebaseManager with a DownloadCallback; any other kind goes to AudioMixer with a
 * TranscodeListener.
 */
package com.talrivel.transcoder;

import downloads.DownloadCallback;
import reactive.Consumer;

import com.talrivel.video.data.managers.FirebaseManager;
import com.talrivel.video.transcoder.AudioMixer;

public final class ErrorDispatchTask implements Consumer {
  public final int kind;
  public final Exception error;

  public ErrorDispatchTask(Exception error, int kind) {
    this.kind = kind;
    this.error = error;
  }

  @Override
  public final void accept(Object target) {
    int kind = this.kind;
    Exception error = this.error;
    switch (kind) {
      // VideoTranscoder.postError builds this task with kind 0.
      case 0: VideoTranscoder.dispatchError(error, (TranscodeListener) target); return;
      case 1: FirebaseManager.reportDownloadError(error, (DownloadCallback) target); return;
      default: AudioMixer.notifyError(error, (TranscodeListener) target); return;
    }
  }
}
