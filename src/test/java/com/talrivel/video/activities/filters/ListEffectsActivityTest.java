/*
 * Runs the music path end to end under Robolectric: the editor selects the first genre of the
 * catalogue, the list screen is built from the intent that selection produced, the first track is
 * tapped and must reach the preview player's resumed state, and the confirmed result goes back to
 * the editor until the workspace's audio effect carries that track's URI. Before each test the
 * remote configuration is pointed at a properties file holding the catalogue from the app's
 * assets. EditorDriver.runUntil polls the steps that finish in the background.
 */
package com.talrivel.video.activities.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffects;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.NoMusicEffects;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.optionslist.ParamType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The music job: a genre picked in the editor opens this list; a tap on a track previews it, and
 * confirming returns it to the editor, which sets it as the film's music.
 */
@RunWith(RobolectricTestRunner.class)
public class ListEffectsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The remote side as the Remote Config stand-in serves it: the music catalogue the server
     * gives, here the catalogue bundled in the app's assets.
     */
    @Before
    public void serveRemoteConfig() throws Exception {
        // The asset's whole text becomes the single AUDIO_TEMPLATES value; Properties.store
        // escapes line breaks and other special characters, so the text fits one property entry.
        Properties values = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config/AUDIO_TEMPLATES")) {
            values.setProperty("AUDIO_TEMPLATES", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        File file = folder.newFile("remote-config.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
        // Set in @Before, so the path is in place before the test opens the editor.
        System.setProperty("firebase.remoteconfig.file", file.getAbsolutePath());
    }

    /**
     * Returns the first group that is a real genre: an AudioEffects that is not the no-music group
     * and has at least one track. It returns null while the catalogue is still empty, which the
     * test polls on.
     */
    private static AudioEffects firstGenre() {
        for (IBaseEffect group : AudioEffectsManager.getAudioEffects().getEffects()) {
            if (group instanceof AudioEffects && !(group instanceof NoMusicEffects)
                    && !((AudioEffects) group).getEffects().isEmpty()) {
                return (AudioEffects) group;
            }
        }
        return null;
    }

    @Test
    public void aTrackTappedIsPreviewedAndBecomesTheFilmsMusic() throws Exception {
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));
        // The catalogue is loaded in the background when the app starts.
        assertTrue("no music in the catalogue", EditorDriver.runUntil(() -> firstGenre() != null));
        AudioEffects genre = firstGenre();
        EditorDriver.selectGroup(editor, genre);
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(editor);

        ListEffectsActivity screen = (ListEffectsActivity) Robolectric.buildActivity(ListEffectsActivity_.class, opened.intent)
                .setup().get();
        assertTrue("no tracks", EditorDriver.runUntil(() -> screen.effectsList.getChildCount() > 0));
        EditorDriver.tap(screen.effectsList, 0);
        // The test relies on row 0 of the list matching the genre's first item, so this is the
        // track the tap should have chosen.
        AudioEffect track = (AudioEffect) ((IItemEffect) genre.getEffects().get(0)).getEffect();
        assertTrue("not previewed", EditorDriver.runUntil(() ->
                PreviewEffectController.getInstance().getState() == PreviewEffectController.EffectPlayerState.PLAY_RESUMED));
        // Confirms the pick, so the activity records a result for returnResult to hand to the
        // editor.
        screen.showType(ParamType.NONE);
        EditorDriver.returnResult(editor, opened, screen);

        // Both the type check and the URI match are polled while the test waits for the editor to
        // apply the result; if the wait runs out, the assertEquals that follows reports the two
        // URIs.
        assertTrue("not set", EditorDriver.runUntil(() -> CurrentWorkSpace.current().getEffect(EffectType.AUDIO) instanceof AudioEffect
                && track.getAudioUri().equals(((AudioEffect) CurrentWorkSpace.current().getEffect(EffectType.AUDIO)).getAudioUri())));
        assertEquals(track.getAudioUri(), ((AudioEffect) CurrentWorkSpace.current().getEffect(EffectType.AUDIO)).getAudioUri());
    }
}
