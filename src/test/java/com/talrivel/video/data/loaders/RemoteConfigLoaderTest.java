/*
 * Serves remote values from local files: a properties file named by a system property holds the
 * remote config, and a directory named by another stands in for the Storage bucket tree. The first
 * test waits for AudioTemplateLoader to offer the configured track and then downloads it through
 * ResourceLoader; the second relies on the properties file lacking any suggestion-flow key, so
 * SuggestionFlowsLoader falls back to the bundled default.
 */
package com.talrivel.video.data.loaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.utils.AppFolders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    /**
     * The bucket is films-bucket and the object path music/track.mp3; the storage directory below
     * mirrors that layout.
     */
    private static final Uri TRACK = Uri.parse("gs://films-bucket/music/track.mp3");
    /**
     * Compared byte for byte with the downloaded file.
     */
    private static final byte[] TRACK_BYTES = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0};

    /**
     * The remote side as the stand-ins serve it: Remote Config names one music track (and no
     * suggestion flows), and Storage holds that track.
     */
    @Before
    public void serveRemote() throws Exception {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        File values = new File(root, "remote-config.properties");
        // One AUDIO_TEMPLATES group with one template whose audio is TRACK; no other key is
        // written.
        Files.writeString(values.toPath(), "AUDIO_TEMPLATES=[{\"id\":\"cloud\",\"name\":\"Cloud\",\"templates\":"
                + "[{\"id\":\"cloud_1\",\"name\":\"Track\",\"audio\":\"" + TRACK + "\"}]}]\n");
        // The remote config is read from this file's path, set before any loader starts.
        System.setProperty("firebase.remoteconfig.file", values.getAbsolutePath());

        File storage = new File(root, "storage");
        File track = new File(storage, "films-bucket/music/track.mp3");
        assertTrue(track.getParentFile().mkdirs());
        Files.write(track.toPath(), TRACK_BYTES);
        System.setProperty("firebase.storage.dir", storage.getAbsolutePath());
    }

    /** The track the remote config names is downloaded from Storage into .resources. */
    @Test
    public void configuredTrackIsDownloadedIntoResources() throws Exception {
        // Fetching the instance starts the load; the effect appears later, so await polls with a
        // limit of 30.
        AudioTemplateLoader.getInstance();
        AudioEffect effect = MainLooperRunner.await(() -> AudioEffectsManager.findAudioEffect(TRACK), 30);
        assertNotNull("the configured track is not offered", effect);

        File file = ResourceLoader.loadResource(effect.getAudioUri(), ResourceType.AUDIO_RESOURCE);

        // The download lands directly in the resources holder folder, with the same bytes as in
        // storage.
        assertEquals(AppFolders.getResourcesHolderFolder(), file.getParentFile());
        assertArrayEquals(TRACK_BYTES, Files.readAllBytes(file.toPath()));
    }

    /** A value the remote config lacks falls back to the default bundled in assets/config. */
    @Test
    public void missingRemoteValueFallsBackToTheAssetDefault() throws Exception {
        SuggestionFlows flows = MainLooperRunner.await(() -> {
            SuggestionFlows copy = SuggestionFlowsLoader.getInstance().getFlowsCopy();
            // An empty copy returns null so await keeps polling until flows are loaded.
            return copy.isEmpty() ? null : copy;
        }, 30);
        assertNotNull("no suggestion flows", flows);
        // last_week can only come from the asset default, since the remote file names no flows.
        assertEquals("last_week", flows.get(0).getId());
    }
}
