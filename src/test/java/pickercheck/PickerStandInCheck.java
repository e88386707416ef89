package pickercheck;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talrivel.video.device.FolderMediaStore;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerStandInCheck {
    @Test
    public void answersQueries() throws Exception {
        File dir = Files.createTempDirectory("Media").toFile();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            SequenceEncoder enc = SequenceEncoder.createSequenceEncoder(new File(dir, name), 25);
            for (int i = 0; i < 50; i++) enc.encodeNativeFrame(Picture.create(640, 480, ColorSpace.RGB));
            enc.finish();
        }
        ImageIO.write(new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "c.jpg"));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FolderMediaStore(dir));
        Bundle args = new Bundle();
        args.putString("android:query-arg-sql-selection", "width>=? AND height>=? AND duration>=?");
        args.putStringArray("android:query-arg-sql-selection-args", new String[]{"480", "480", "1000"});
        args.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
        args.putInt("android:query-arg-sort-direction", 1);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                new String[]{"_id", "_display_name", "_size", "date_modified", "mime_type", "duration"}, args, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        System.out.println("ROW " + c.getString(1) + " " + c.getLong(2) + " " + c.getString(4) + " " + c.getLong(5));
        Cursor i = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), null,
                "width>? AND height>? AND relative_path LIKE ?", new String[]{"2340", "2340", "%Media%"}, "date_modified DESC");
        assertEquals(1, i.getCount());
    }
}
