package toasts;

import androidx.annotation.NonNull;

import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

/**
 * The app's toaster: shows a toast at once on the main thread, and posts it to the main thread
 * from any other.
 */
public final class AppToaster implements ViewUtils.ToastPresenter {
    @Override
    public void show2(@NonNull CharSequence text, int length) {
        if (TaskExecutor.isMainThread()) {
            ViewUtils.showToastImmediate(text, length);
        } else {
            ViewUtils.showToastDelayed(text, length);
        }
    }
}
