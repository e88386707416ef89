package effects;

import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.loaders.AudioEffectsLoader;
import com.talrivel.video.loaders.LoaderHelper;

/**
 * Reloads the audio effects list once the effects have been loaded.
 */
public class EffectsLoader {

    public static void loadEffects(AudioEffectsManager.OnAudioEffectsLoaded event) {
        LoaderHelper.scheduleUriReset(AudioEffectsLoader.AUDIO_EFFECTS_URI);
    }
}
