/*
 * A test ContentProvider that answers MediaStore audio calls from one in-memory SQLite table.
 * install() registers one instance under both authorities, so uris of either form reach the same
 * rows. insert derives _data, and query, update, delete, getType and openFile address a single row
 * through a numeric last path segment. openFile opens the real file named by _data, creating its
 * folders, unless full is set.
 */
package com.cydafen.animalringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper: the device's MediaStore audio table, as far as the app uses it. Rows live in an
 * in-memory database, their files under the external storage folder; _data and relative_path
 * are filled in as the media provider does. Registered also under "0@media", the form
 * RingtoneManager gives the uris it stores.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created in onCreate; tests may read or edit it directly.
     */
    public SQLiteDatabase db;
    /** When set, no sound file can be written, as on a full storage. */
    public boolean full;

    public static MediaStoreProvider install() {
        // setupContentProvider creates the provider, calls onCreate and registers it under the
        // authority "media".
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowContentResolver.registerProviderInternal("0@media", provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that is discarded with this instance. is_pending
        // defaults to 0, so added rows count as finished.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " relative_path TEXT, title TEXT, mime_type TEXT, artist TEXT, _size INTEGER, is_music INTEGER,"
                + " is_pending INTEGER DEFAULT 0, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        return true;
    }

    /** A saved sound, as an earlier run of the app would have left it; returns its uri. */
    public Uri add(String relativePath, String displayName) {
        ContentValues values = new ContentValues();
        values.put("relative_path", relativePath);
        values.put("_display_name", displayName);
        values.put("mime_type", "audio/ogg");
        // The returned uri is the audio collection with the new _id appended.
        return insert(MediaStoreProvider.audio(), values);
    }

    public static Uri audio() {
        return Uri.parse("content://media/external/audio/media");
    }

    public Cursor rows() {
        // All audio rows in _id order, which is insertion order; the caller closes the cursor.
        return db.query("audio", null, null, null, null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relativePath = values.getAsString("relative_path");
        if (relativePath != null) {
            // Appends a trailing slash if missing. For example, "Ringtones" and "cat.ogg" give
            // <external storage>/Ringtones/cat.ogg as _data. Without relative_path, _data is left
            // as given.
            if (!relativePath.endsWith("/")) values.put("relative_path", relativePath += "/");
            values.put("_data", Environment.getExternalStorageDirectory() + "/" + relativePath + values.getAsString("_display_name"));
        }
        long id = db.insert("audio", null, values);
        // db.insert returns -1 on failure, which becomes null. Otherwise the id is appended to the
        // collection uri, even when an item uri was passed in.
        return id == -1 ? null : ContentUris.withAppendedId(collection(uri), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = id(uri);
        if (id != null) {
            // For an item uri the id becomes the first argument, and any selection is ANDed in
            // parentheses. For example, id 7 with "title = ?" and {"a"} gives "_id = ? AND (title
            // = ?)" with {"7","a"}.
            String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = id;
            if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            return db.query("audio", projection, "_id = ?" + (selection == null ? "" : " AND (" + selection + ")"), args, null, null, sortOrder);
        }
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row named by the uri's id is updated; the selection and its arguments are not
        // used.
        return db.update("audio", values, "_id = ?", new String[] {id(uri)});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String data = data(uri);
        // The file in _data is removed before the row, while the path can still be looked up.
        if (data != null) new File(data).delete();
        return db.delete("audio", "_id = ?", new String[] {id(uri)});
    }

    @Override
    public String getType(Uri uri) {
        // A collection uri reports the directory type; an item uri reports its row's mime_type, or
        // null if the row is absent.
        if (id(uri) == null) return "vnd.android.cursor.dir/audio";
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = data(uri);
        // Throws when there is no row, no _data, or full is set.
        if (data == null || full) throw new FileNotFoundException(uri.toString());
        File file = new File(data);
        // The relative_path folder may not exist yet under external storage.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The _data column of the first row the uri selects, or null when none matches.
     */
    private String data(Uri uri) {
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts as an id; "media" gives null.
        return last != null && last.matches("\\d+") ? last : null;
    }

    private static Uri collection(Uri uri) {
        return id(uri) == null ? uri : uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build();
    }
}
