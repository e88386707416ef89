package recent;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.effects.AudioEffect;

public final class RecentlyUtil {
    private RecentlyUtil() {
    }

    /**
     * Records the first time the effect is seen; AudioEffect.isNewEffect counts from then. Later
     * calls leave that time as it is.
     */
    public static void markAsSeen(@NonNull AudioEffect effect) {
        if (effect.getSeenTimeMs() == 0) {
            effect.setSeenTimeMs(System.currentTimeMillis());
        }
    }
}
