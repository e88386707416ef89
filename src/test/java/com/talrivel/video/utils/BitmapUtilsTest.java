/*
 * Writes a JPEG whose EXIF orientation asks for a transpose, loads it through
 * BitmapUtils.getPreview, and checks the preview's size and where the red quarter lands.
 */
package com.talrivel.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.utils.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    /**
     * A 64x32 photo, red in its top-left quarter and blue elsewhere, marked as transposed: it is
     * shown 32x64 with the red part at the top left.
     */
    @Test
    public void aTransposedPhotoIsShownWithItsRowsAsColumns() throws Exception {
        Bitmap stored = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stored);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 32, 16, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "transposed.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the colours close to pure red and blue; nearest absorbs the
            // remaining JPEG drift.
            stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The tag is set after the pixels are written, so the stored image stays 64x32 and only
        // the tag asks for the swap.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_TRANSPOSE));
        exif.saveAttributes();

        Bitmap shown = BitmapUtils.getPreview(Uri.fromFile(file), 32, 64, ScaleType.CENTER_INSIDE);

        assertNotNull(shown);
        assertEquals(32, shown.getWidth());
        assertEquals(64, shown.getHeight());
        // Transposing maps stored (x, y) to shown (y, x) at the same scale. Shown (8, 16) comes
        // from stored (16, 8), inside the red 32x16 rectangle; shown (24, 48) comes from stored
        // (48, 24), in the blue.
        assertEquals(Color.RED, nearest(shown.getPixel(8, 16)));
        assertEquals(Color.BLUE, nearest(shown.getPixel(24, 48)));
    }

    private static int nearest(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
