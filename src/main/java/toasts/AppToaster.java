/*
 * Toast presenter that needs no Activity: each show2 call builds a fresh Toast on the application
 * context and shows it at once.
 */
package toasts;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.utils.AndroidUtils;
import com.utils.ViewUtils;

/**
 * Shows ViewUtils toasts with the application context.
 */
public class AppToaster implements ViewUtils.ToastPresenter {
    @Override
    public void show2(@NonNull CharSequence text, int length) {
        Toast.makeText(AndroidUtils.getContext(), text, length).show();
    }
}
