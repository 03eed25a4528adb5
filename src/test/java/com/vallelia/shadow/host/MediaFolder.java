/*
 * Serves MediaStore queries from a folder on disk and makes the Robolectric media player accept
 * any file. install stores the folder in a static field, registers the provider under the
 * MediaStore authority and sets the player's media info. query takes the media kind from the URI's
 * second path segment. It walks the folder tree in name order to gather files whose extension maps
 * to that kind, optionally re-sorts them, and builds one cursor row per file with a value for each
 * requested column.
 */
package com.vallelia.shadow.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's MediaStore: a provider under the "media" authority that answers the app's video,
 * image and audio queries from the files of one folder (sub-folders are the buckets), and a media
 * player that accepts those files (each plays for a minute). It fills only the columns those
 * queries ask for (display name, duration, size, data, artist, bucket id and bucket name; any
 * other column reads null), and every query must name its columns.
 */
public class MediaFolder extends ContentProvider {
    /**
     * The player's MediaInfo and the DURATION column both read this value, so a reported duration
     * matches what the player plays.
     */
    public static final int DURATION_MS = 60_000;
    /**
     * Static, so install and every provider instance share it; until install runs it is null and
     * query returns an empty cursor.
     */
    private static File root;

    public static void install(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // The DataSource lambda ignores its source, so every data source gets the same duration
        // and no preparation delay.
        Robolectric.buildContentProvider(MediaFolder.class).create(info);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    private static String kindOf(String name) {
        // For a name without a dot, lastIndexOf gives -1, so the whole name is taken as the
        // extension: "README" becomes "readme" and falls to the default.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4": case "3gp": case "mkv": case "avi": case "webm":
                return "video";
            case "jpg": case "jpeg": case "png": case "gif": case "webp": case "bmp":
                return "images";
            case "mp3": case "m4a": case "wav": case "ogg": case "flac": case "aac":
                return "audio";
            default:
                return "";
        }
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and such a
        // path adds no files.
        if (files == null) {
            return;
        }
        // Sorting by path makes the result order repeatable, and the depth-first walk puts a
        // sub-folder's files where that sub-folder sorts.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, kind, out);
            } else if (kind.equals(kindOf(f.getName()))) {
                out.add(f);
            }
        }
    }

    private static Object value(String column, File f) {
        switch (column) {
            case MediaStore.MediaColumns.DATA: return f.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return f.getName();
            case MediaStore.MediaColumns.SIZE: return f.length();
            case MediaStore.MediaColumns.DURATION: return DURATION_MS;
            // Files in the same folder share this id because it is the hash of the same parent
            // path string.
            case MediaStore.MediaColumns.BUCKET_ID: return f.getParentFile().getAbsolutePath().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return f.getParentFile().getName();
            case MediaStore.MediaColumns.ARTIST: return "<unknown>";
            default: return null;
        }
    }

    /** Selection is not read; sortOrder "column [ASC|DESC]" is, comparing the column's text. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "";
        List<File> files = new ArrayList<>();
        if (root != null) {
            collect(root, kind, files);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            Comparator<File> order = Comparator.comparing(
                    f -> String.valueOf(value(parts[0], f)), Comparator.naturalOrder());
            // Only a second word of DESC, in any case, reverses the order; ASC or any other word
            // keeps it ascending.
            files.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(projection[i], f);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to prepare here, because install sets root.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing: insert returns no Uri, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
