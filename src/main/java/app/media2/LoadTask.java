/*
 * Callable whose call() dispatches on kind: 0 loads the bundled video file, 1 creates a default
 * video quality effect from WorkSpace, and any other value returns the main-thread scheduler.
 */
package app.media2;

import com.talrivel.video.project.WorkSpace;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Produces one of several values, chosen by {@link #kind}, when called.
 */
public final class LoadTask implements Callable {
  public final int kind;

  public LoadTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object call() throws IOException {
    switch (kind) {
      case 0:
        return MediaInfoLoader.getVideoFile();
      case 1:
        return WorkSpace.createDefaultVideoQualityEffect();
      default:
        return io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
    }
  }
}
