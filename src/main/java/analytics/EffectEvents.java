/*
 * Builds analytics Bundles that describe a chosen effect in one TEMPLATE parameter, and logs the
 * choice of a music template as a Styles_User event.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talrivel.video.consts.EventParams;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.ItemEffect;

/**
 * Analytics parameters describing an effect the user chose: an effect by its title, a music
 * template by its group and name.
 */
public final class EffectEvents {
    private static final String STYLES_USER = "Styles_User";

    private EffectEvents() {
    }

    @NonNull
    public static Bundle create() {
        return new Bundle();
    }

    @NonNull
    public static Bundle fromEffect(@NonNull IBaseEffect effect) {
        return EventParams.bundleOf(EventParams.TemplateParams.TEMPLATE.setStringValue(effect.getTitle()));
    }

    @NonNull
    public static Bundle fromItemEffect(@NonNull ItemEffect effect) {
        return EventParams.bundleOf(EventParams.TemplateParams.TEMPLATE.setStringValue(effect.getTitle()));
    }

    @NonNull
    public static Bundle fromAudioEffect(@NonNull AudioEffect effect) {
        // A music template is identified by its group id and name together, through
        // setJoinedValue, rather than by a title.
        return EventParams.bundleOf(EventParams.TemplateParams.TEMPLATE.setJoinedValue(effect.getGroupId(), effect.getName()));
    }

    public static void logAudioEffect(@NonNull AudioEffect effect) {
        // Logs through a newly created tracker rather than the default one; each tracker wraps
        // FirebaseAnalytics.getInstance for the app context.
        Analytics.logEvent(Analytics.createTracker(), STYLES_USER, fromAudioEffect(effect));
    }
}
