package com.bramerel.collage.musically.grid.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Stand-in for the device's MediaStore provider, for the start command and the tests: Robolectric
 * has none. One SQLite table of image rows (as a media scanner would index them), answering the
 * queries, inserts, deletes and file opens the app makes on content://media/external/images/media
 * (and .../#) and content://media/external/file. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}.
 * A row's file is opened with a plain FileInputStream registered for its URI: a stream over a
 * ParcelFileDescriptor cannot be closed under Robolectric on Java 17 without --add-opens.
 * Unknown rows or missing files fall through to ContentProvider.openFile, which throws
 * FileNotFoundException.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER,"
                        + " date_modified INTEGER, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The row id of a .../# URI, or null. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last.matches("\\d+") ? last : null;
    }

    /** Narrows the selection to the row of a .../# URI. */
    private static String select(Uri uri, String selection) {
        if (rowId(uri) == null) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    /** The selection's arguments, with the row id of a .../# URI last. */
    private static String[] arguments(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = id;
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query("files", projection, select(uri, selection),
                arguments(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Uri row = ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("files", null, values));
        Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> open(row));
        return row;
    }

    /** The row's file, or null (no row or no file) so that the open ends in FileNotFoundException. */
    private InputStream open(Uri row) {
        try (Cursor cursor = query(row, new String[]{"_data"}, null, null, null)) {
            return cursor.moveToFirst() ? new FileInputStream(cursor.getString(0)) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", select(uri, selection), arguments(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
