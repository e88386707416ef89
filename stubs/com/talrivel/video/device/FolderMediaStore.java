// Stand-in for a device's MediaStore provider (authority "media"), which the JVM host does not
// have: it answers MediaStore queries for images, videos and audio from the files of one folder,
// with the columns MediaStoreHelper and MediaScanner read. Image sizes come from the image header,
// video sizes and durations from the MP4 container. The folder holds no thumbnails, so the thumbnail
// tables answer no rows, as a device's do when it holds none. An insert creates the named file in
// the folder, which is then written through openFile. Register it where a device would have one.
package com.talrivel.video.device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Each query lists the folder afresh and keeps nothing between calls. Files are filtered by the
 * URI's media kind and a known extension, and rowOf turns each into a map of column values. A row
 * is kept when its id matches an item URI and the selection holds. The kept rows are sorted and
 * copied into a MatrixCursor in the projection's column order. Ids and rows therefore follow the
 * folder's contents at the moment of the query.
 */
public class FolderMediaStore extends ContentProvider {

    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.RELATIVE_PATH};

    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*(>=|<=|>|<|=|LIKE)\\s*\\?\\s*", Pattern.CASE_INSENSITIVE);

    private final File folder;

    public FolderMediaStore(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Of the bundle's arguments only the SQL selection, its arguments, the first sort column and
     * the sort direction are used; a limit or offset is ignored here, where MediaStore applies it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        if (queryArgs == null) {
            return query(uri, projection, null, null, null);
        }
        String[] sortColumns = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        String sortOrder = null;
        if (sortColumns != null && sortColumns.length > 0) {
            boolean descending = queryArgs.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, 0) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            sortOrder = sortColumns[0] + (descending ? " DESC" : "");
        }
        return query(uri, projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        if (uri.getPathSegments().contains("thumbnails")) {
            // Glide asks for a stored thumbnail ("kind = 1 AND image_id = ?") and, given none,
            // decodes the image itself.
            return new MatrixCursor(columns);
        }
        String kind = kindOf(uri);
        String lastSegment = uri.getLastPathSegment();
        Long onlyId = lastSegment != null && lastSegment.matches("\\d+") ? Long.valueOf(lastSegment) : null;

        List<Map<String, Object>> rows = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String mimeType = mimeTypeOf(file.getName());
                if (file.isFile() && mimeType != null && (kind == null || mimeType.startsWith(kind))) {
                    Map<String, Object> row = rowOf(file, mimeType);
                    if ((onlyId == null || onlyId.equals(row.get(MediaStore.MediaColumns._ID))) && matches(row, selection, selectionArgs)) {
                        rows.add(row);
                    }
                }
            }
        }
        sort(rows, sortOrder);

        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A projected column that the row does not hold comes back as null here, while
                // MediaStore's database rejects an unknown column.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** "video", "image" or "audio" from a MediaStore collection or item URI; null for any other. */
    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("video")) {
            return "video";
        } else if (segments.contains("images")) {
            return "image";
        } else if (segments.contains("audio")) {
            return "audio";
        }
        return null;
    }

    private static String mimeTypeOf(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "m4a":
                return "audio/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                return null;
        }
    }

    private Map<String, Object> rowOf(File file, String mimeType) {
        Map<String, Object> row = new HashMap<>();
        // The id stays the same while the file is there, whatever else is added or removed.
        row.put(MediaStore.MediaColumns._ID, idOf(file));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder.getName() + "/");
        int width = 0;
        int height = 0;
        long durationMs = 0;
        try {
            if (mimeType.startsWith("image")) {
                try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                    Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                    if (readers.hasNext()) {
                        ImageReader reader = readers.next();
                        reader.setInput(in);
                        width = reader.getWidth(0);
                        height = reader.getHeight(0);
                        reader.dispose();
                    }
                }
            } else {
                try (SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
                    MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
                    DemuxerTrack track = mimeType.startsWith("video") ? demuxer.getVideoTrack() : demuxer.getAudioTracks().get(0);
                    DemuxerTrackMeta meta = track.getMeta();
                    durationMs = Math.round(meta.getTotalDuration() * 1000);
                    if (meta.getVideoCodecMeta() != null) {
                        Size size = meta.getVideoCodecMeta().getSize();
                        width = size.getWidth();
                        height = size.getHeight();
                    }
                }
            }
        } catch (Exception e) {
            // An unreadable file is listed without size or duration, as a device lists it.
        }
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        return row;
    }

    private static long idOf(File file) {
        return file.getName().hashCode() & 0x7fffffff;
    }

    /** The folder's file whose id ends the item URI; null when there is none. */
    private File fileOf(Uri uri) {
        File[] files = folder.listFiles();
        String lastSegment = uri.getLastPathSegment();
        if (files != null && lastSegment != null && lastSegment.matches("\\d+")) {
            for (File file : files) {
                if (idOf(file) == Long.parseLong(lastSegment)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** Conditions joined by AND, each "column op ?" with op one of >=, <=, >, <, = or LIKE. */
    private static boolean matches(Map<String, Object> row, String selection, String[] selectionArgs) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        // Only this narrow grammar is understood, with the i-th condition taking the i-th
        // argument; OR, parentheses, IS NULL or a literal value throw IllegalArgumentException
        // here, where MediaStore hands the whole selection to its SQL database.
        String[] conditions = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < conditions.length; i++) {
            Matcher m = CONDITION.matcher(conditions[i]);
            if (!m.matches()) {
                throw new IllegalArgumentException("Unsupported selection: " + conditions[i]);
            }
            Object value = row.get(m.group(1));
            String arg = selectionArgs[i];
            String op = m.group(2).toUpperCase(Locale.ROOT);
            if (op.equals("LIKE")) {
                String regex = ("\\Q" + arg + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                if (value == null || !String.valueOf(value).matches("(?is)" + regex)) {
                    return false;
                }
            } else {
                int cmp = value instanceof Number
                        ? Double.compare(((Number) value).doubleValue(), Double.parseDouble(arg))
                        : String.valueOf(value).compareTo(arg);
                boolean ok = op.equals(">=") ? cmp >= 0 : op.equals("<=") ? cmp <= 0 : op.equals(">") ? cmp > 0 : op.equals("<") ? cmp < 0 : cmp == 0;
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null) {
            return;
        }
        // Rows are ordered by the sort order's first column alone, numerically when every row
        // holds a number there, whereas MediaStore takes a full SQL ORDER BY.
        String[] parts = sortOrder.trim().split("\\s+");
        Comparator<Map<String, Object>> comparator = Comparator.comparing(row -> String.valueOf(row.get(parts[0])));
        if (rows.stream().allMatch(row -> row.get(parts[0]) instanceof Number)) {
            comparator = Comparator.comparingDouble(row -> ((Number) row.get(parts[0])).doubleValue());
        }
        rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A name that is taken is refused, as a device refuses it; the caller then tries another.
        File file = new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            return file.createNewFile() ? ContentUris.withAppendedId(uri, idOf(file)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only IS_PENDING is updated, which the folder does not keep.
        return fileOf(uri) != null ? 1 : 0;
    }
}
