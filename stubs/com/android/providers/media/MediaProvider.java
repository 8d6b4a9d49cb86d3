// Stand-in for the device's media provider (authority "media"), which Robolectric does not have:
// answers the image query with the image files found on external storage, newest first. The host
// (the start class, the tests) registers it, as the device would.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores selection, selectionArgs and sortOrder and lists every .jpg, .jpeg or .png under
     * external storage, newest first. The platform provider filters and sorts by those arguments.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        ArrayList<File> images = new ArrayList<>();
        findImages(Environment.getExternalStorageDirectory(), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int id = 1;
        for (File image : images) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (MediaStore.Images.Media._ID.equals(columns[i]))
                    row[i] = id;
                else if (MediaStore.Images.Media.DATA.equals(columns[i]))
                    row[i] = image.getAbsolutePath();
                else if (MediaStore.Images.Media.DATE_ADDED.equals(columns[i]))
                    row[i] = image.lastModified() / 1000;
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    private static void findImages(File folder, ArrayList<File> images) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory())
                findImages(file, images);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                images.add(file);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /**
     * Stores nothing and returns null, while the platform provider adds a row and returns its Uri.
     */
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
