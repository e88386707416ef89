/*
 * Turns the attributes of an ExifInterface into typed values: capture time as a Date, orientation
 * as clockwise degrees, pixel size as ints and GPS position as signed decimal degrees. Each getter
 * reads its tags fresh from the wrapped interface. Absent or empty tags give null for the date and
 * 0 for the numbers. The two date patterns are shared statics, and each parse synchronizes on its
 * pattern because SimpleDateFormat keeps mutable parse state.
 */
package com.talrivel.video.controllers.media.metadata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.utils.Log;
import com.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifReader {

    private static final String TAG = Log.getClassTag(ExifReader.class);
    /**
     * Tried first; DATE_FORMAT_EXIF is the fallback for the colon-separated layout that the EXIF
     * DateTime tag normally uses.
     */
    private static final SimpleDateFormat DATE_FORMAT_COMPACT = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
    private static final SimpleDateFormat DATE_FORMAT_EXIF = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    private final ExifInterface exif;

    public ExifReader(@NonNull ExifInterface exif) {
        this.exif = exif;
        initialize();
    }

    private void initialize() {

    }

    @Nullable
    public Date getDateTime() {
        final String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (StringUtils.isNotEmpty(dateTime)) {
            return parseDate(dateTime);
        } else {
            return null;
        }
    }

    /**
     * Mirrored codes take the rotation of their paired turn (flip vertical 180, transpose 270,
     * transverse 90), while normal, flip horizontal, a missing tag and any unknown code all give
     * 0.
     */
    public int getOrientationDegrees() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 90;
            default:
                return 0;
        }
    }

    public int getImageWidth() {
        // A missing or empty tag gives 0; a non-numeric value throws NumberFormatException from
        // Integer.parseInt.
        return parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
    }

    public int getImageLength() {
        return parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
    }

    /**
     * Both the value and the reference must be present, otherwise the result is 0; a southern
     * reference negates it, so "51/1,30/1,3600/100" with south yields -51.51.
     */
    public float getLatitude() {
        final String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        final String ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        float result = 0;
        if (StringUtils.isNotEmpty(latitude) && StringUtils.isNotEmpty(ref)) {
            result = parseDms(latitude);
            switch (ref) {
                case ExifInterface.LATITUDE_SOUTH:
                    result *= -1;
                    break;
            }
        }
        return result;
    }

    /**
     * Follows the latitude rule: both tags are needed, 0 is returned otherwise, and a western
     * reference makes the value negative.
     */
    public float getLongitude() {
        final String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        final String ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        float result = 0;
        if (StringUtils.isNotEmpty(longitude) && StringUtils.isNotEmpty(ref)) {
            result = parseDms(longitude);
            switch (ref) {
                case ExifInterface.LONGITUDE_WEST:
                    result *= -1;
                    break;
            }
        }
        return result;
    }

    private static int parseInt(@Nullable String intStr) {
        if (StringUtils.isNotEmpty(intStr)) {
            return Integer.parseInt(intStr);
        } else {
            return 0;
        }
    }

    /**
     * Expects three comma-separated rationals for degrees, minutes and seconds, so
     * "51/1,30/1,3600/100" gives 51 + 30/60 + 36/3600 = 51.51. Fewer than three parts, or a part
     * without a slash, throws on array indexing, and a non-number throws NumberFormatException.
     */
    private static float parseDms(@NonNull String valueStr) {
        Log.info(TAG, "Parse DMS: ", valueStr);
        final String[] degData = valueStr.split(",", 3);

        final String[] degNumStr = degData[0].split("/", 2);
        final float degreeNum = Float.parseFloat(degNumStr[0]);
        final float degreeDen = Float.parseFloat(degNumStr[1]);
        final float degrees = degreeNum / degreeDen;

        final String[] minNumStr = degData[1].split("/", 2);
        final float minutesNum = Float.parseFloat(minNumStr[0]);
        final float minutesDen = Float.parseFloat(minNumStr[1]);
        final float minutes = minutesNum / minutesDen;

        final String[] secNumStr = degData[2].split("/", 2);
        final float secondsNum = Float.parseFloat(secNumStr[0]);
        final float secondsDen = Float.parseFloat(secNumStr[1]);
        final float seconds = secondsNum / secondsDen;

        return degrees + minutes / 60f + seconds / 3600f;
    }

    @Nullable
    private static Date parseDate(@NonNull String value) {
        Date result = null;
        try {
            synchronized (DATE_FORMAT_COMPACT) {
                result = DATE_FORMAT_COMPACT.parse(value);
            }
        } catch (ParseException e) {
            try {
                synchronized (DATE_FORMAT_EXIF) {
                    result = DATE_FORMAT_EXIF.parse(value);
                }
            } catch (ParseException exc) {
                // ignore
            }
        }
        return result;
    }
}
