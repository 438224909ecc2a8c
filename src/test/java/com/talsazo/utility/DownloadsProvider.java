/*
 * Lets tests write and read files through MediaStore.Downloads by backing each inserted row with a
 * real file under the external storage directory. insert records the file in a static list and
 * returns the given Uri with an id one past its index, and openFile maps that id back to the list
 * entry, so a Uri only opens in the process that inserted it. install must run before the code
 * under test resolves MediaStore Uris, and file lets a test check afterwards what was written.
 */
package com.talsazo.utility;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * What a phone's media provider does for MediaStore.Downloads and Robolectric has none of: an
 * insert makes the file RELATIVE_PATH/DISPLAY_NAME under the external storage and gives a content
 * Uri, which then opens that file for writing or reading.
 */
public class DownloadsProvider extends ContentProvider {
    /**
     * Shared by every instance and by all inserts of a test run; nothing here removes entries, so
     * ids keep growing across inserts.
     */
    private static final List<File> files = new ArrayList<>();

    public static void install() {
        // Registers this class for MediaStore.AUTHORITY, so resolver calls on that authority reach
        // this provider instead of failing.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
    }

    /** The Downloads file a name was saved to, or null. */
    public static File file(String relativePath, String name) {
        // Builds the path exactly as insert does, so the same relative path and name find the same
        // file; null means nothing was written there yet.
        File f = new File(Environment.getExternalStorageDirectory(), relativePath + "/" + name);
        return f.exists() ? f : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File f = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.Downloads.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        // Only the folders are made here; the file itself comes into being when openFile opens it
        // in a writing mode.
        f.getParentFile().mkdirs();
        files.add(f);
        // Ids start at 1: the first insert returns id 1 for index 0, the third returns id 3 for
        // index 2.
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Id 1 gives index 0; an id of 0, a negative one or one past the list size throws
        // FileNotFoundException rather than an index error.
        int i = (int) ContentUris.parseId(uri) - 1;
        if (i < 0 || i >= files.size()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(i), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always empty; a null projection gives a cursor with no columns, so callers that only
        // check for rows see none.
        return new MatrixCursor(projection == null ? new String[0] : projection);
    }

    @Override
    public String getType(Uri uri) {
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
