package binding;

import androidx.lifecycle.LifecycleOwner;

import com.utils.executor.Consumer;

/**
 * An activity that hands itself to consumers only while it is alive (see ActivityBinding).
 */
public interface ActivityBinder {
    void subscribe(Consumer subscriber);

    void subscribeTo(String key, Consumer subscriber);

    void subscribeDelayed(Consumer subscriber, long delay);

    LifecycleOwner getBoundLifecycle();
}
