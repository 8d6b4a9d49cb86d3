/*
 * Reads the EXIF orientation tag of the file at a path and returns a bitmap with that orientation
 * baked in, so photos show upright whatever the camera recorded. Each of the eight tag values maps
 * to a matrix, which Bitmap.createBitmap applies.
 */
package com.ixtedex.slide.show.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a decoded photo upright as its EXIF orientation says.
 */
public class ExifUtil {

    /**
     * Returns the same bitmap when the tag is missing, normal, unknown or unreadable. Otherwise it
     * returns a new bitmap and recycles the input, so callers must not use the bitmap they passed
     * in once it has been transformed.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file keeps the bitmap as decoded instead of failing the caller.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is built as a 180° turn followed by a horizontal mirror, which
                // gives the same result.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose mirrors across the main diagonal: it rotates 90° and then mirrors
                // horizontally.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // For the 90° and 270° cases the result has width and height swapped; filter=true smooths
        // the resampled pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object, for example for an identity matrix, and
        // recycling it then would destroy the result.
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }
}
