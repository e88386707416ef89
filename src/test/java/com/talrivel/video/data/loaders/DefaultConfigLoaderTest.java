/*
 * Reads the app's bundled default config through DefaultConfigLoader: the AUDIO_TEMPLATES value
 * parses with the app's Gson into audio template groups whose first track is a file URI pointing
 * into the app's assets, and that asset must open and hold data; an unknown id gives null.
 */
package com.talrivel.video.data.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.talrivel.video.data.models.templates.AudioTemplate;
import com.talrivel.video.data.models.templates.AudioTemplates;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultConfigLoaderTest {

    @Before
    public void setUp() {
        // Each test hands AndroidUtils the Robolectric application as its context before any
        // loader is used.
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bundledAudioTemplatesParseIntoAGroupWhoseAudioShipsWithTheApp() throws Exception {
        String json = DefaultConfigLoader.getInstance().get("AUDIO_TEMPLATES");

        AudioTemplates groups = ConvertUtils.getGson().fromJson(json, AudioTemplates.class);
        AudioTemplate template = groups.get(0).getTemplates().get(0);
        Uri audio = template.getAudio();

        assertEquals("file", audio.getScheme());
        // A path such as /android_asset/a/b.mp3 loses its prefix and leaves a/b.mp3, the relative
        // name AssetManager.open expects.
        String assetPath = audio.getPath().substring("/android_asset/".length());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            // Reading one byte, not -1, shows the asset exists and is not empty.
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void unknownConfigIdGivesNull() {
        assertNull(DefaultConfigLoader.getInstance().get("NO_SUCH_CONFIG"));
    }
}
