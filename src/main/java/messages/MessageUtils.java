package messages;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

public final class MessageUtils {
    private MessageUtils() {
    }

    /**
     * Shows the text as a toast of the given duration (Toast.LENGTH_SHORT or LENGTH_LONG).
     */
    public static void show(@NonNull CharSequence text, int duration, @NonNull Activity activity) {
        Toast.makeText(activity, text, duration).show();
    }
}
