package com.talrivel.video.device;

import android.content.ContentUris;
import android.content.pm.ProviderInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrivel.video.core.BlankResources;
import com.utils.UriUtils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's media library for tests: a folder of real media files served by FolderMediaStore
 * under the authority "media", as a device's MediaStore would serve them. The host's
 * MediaMetadataRetriever (Robolectric's shadow) is given what it would read from each video.
 */
public final class DeviceMedia {
    private final File folder;

    public DeviceMedia(File folder) {
        this.folder = folder;
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        FolderMediaStore store = new FolderMediaStore(folder);
        store.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", store);
    }

    /** The MediaStore item URI of a file in the folder, as the store lists it. */
    public static Uri itemUri(Uri collection, String name) {
        return ContentUris.withAppendedId(collection, name.hashCode() & 0x7fffffff);
    }

    /** An H.264 mp4 of the given size, one frame a second. */
    public Uri video(String name, int width, int height, int seconds) throws IOException {
        File file = new File(folder, name);
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 1);
        for (int i = 0; i < seconds; i++) {
            encoder.encodeNativeFrame(Picture.create(width, height, ColorSpace.RGB));
        }
        encoder.finish();
        Uri uri = serve(itemUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name), file);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return uri;
    }

    /**
     * A video as {@link #video} makes it, whose extractor also reads its one AVC track: a sample of
     * 64 bytes (a decoder's input buffer) every 40 ms.
     */
    public Uri playableVideo(String name, int width, int height, int seconds) throws IOException {
        Uri uri = video(name, width, height, seconds);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null), format,
                new byte[seconds * 25 * 64]);
        return uri;
    }

    /**
     * The app's blank video (res/raw/blank.mp4, which photos and cover images are encoded from and
     * played over) as the device's extractor reads it through its resource URIs: its size, length
     * and frame rate, a sample of 64 bytes (a decoder's input buffer) a frame.
     */
    public static void playableBlankVideo() throws IOException {
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File("src/main/res/raw/blank.mp4")))
                .getVideoTrack().getMeta();
        Size size = meta.getVideoCodecMeta().getSize();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size.getWidth(), size.getHeight());
        format.setLong(MediaFormat.KEY_DURATION, (long) (meta.getTotalDuration() * 1_000_000));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration()));
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
        // The render reads it by one id of the file, the editor's preview by its raw resource.
        for (int id : new int[] {BlankResources.RESOURCE, com.talrivel.video.core.R.raw.blank}) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), UriUtils.resourceUri(id), null),
                    format, new byte[meta.getTotalFrames() * 64]);
        }
    }

    public Uri image(String name, int width, int height) throws IOException {
        File file = new File(folder, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return serve(itemUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name), file);
    }

    /** The host's ContentResolver reads the item's bytes from the file while it is there. */
    private static Uri serve(Uri uri, File file) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    public File file(String name) {
        return new File(folder, name);
    }
}
