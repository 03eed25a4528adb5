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
 * player that accepts those files (each plays for a minute).
 */
public class MediaFolder extends ContentProvider {
    public static final int DURATION_MS = 60_000;
    private static File root;

    public static void install(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaFolder.class).create(info);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    private static String kindOf(String name) {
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
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, kind, out);
            } else if (kind.equals(kindOf(f.getName()))) {
                out.add(f);
            }
        }
    }

    private static Object value(String column, File f, long id) {
        String name = f.getName();
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        switch (column) {
            case MediaStore.MediaColumns._ID: return id;
            case MediaStore.MediaColumns.DATA: return f.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return name;
            case MediaStore.MediaColumns.TITLE: return title;
            case MediaStore.MediaColumns.SIZE: return f.length();
            case MediaStore.MediaColumns.DATE_ADDED:
            case MediaStore.MediaColumns.DATE_MODIFIED: return f.lastModified() / 1000;
            case MediaStore.MediaColumns.DURATION: return DURATION_MS;
            case MediaStore.MediaColumns.BUCKET_ID: return f.getParentFile().getAbsolutePath().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return f.getParentFile().getName();
            case MediaStore.MediaColumns.ARTIST: return "<unknown>";
            case MediaStore.MediaColumns.ALBUM: return f.getParentFile().getName();
            case MediaStore.MediaColumns.MIME_TYPE:
                return kindOf(name).replace("images", "image") + "/" + name.substring(name.lastIndexOf('.') + 1);
            default: return null;
        }
    }

    private static final String[] ALL = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.ARTIST, MediaStore.MediaColumns.ALBUM, MediaStore.MediaColumns.MIME_TYPE};

    /** Selection is not read; sortOrder "column [ASC|DESC]" is. */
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
                    f -> String.valueOf(value(parts[0], f, 0)), Comparator.naturalOrder());
            if (parts[0].equals(MediaStore.MediaColumns.DATE_MODIFIED) || parts[0].equals(MediaStore.MediaColumns.DATE_ADDED)) {
                order = Comparator.comparingLong(File::lastModified);
            }
            files.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        String[] columns = projection != null ? projection : ALL;
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = 1;
        for (File f : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], f, id);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
