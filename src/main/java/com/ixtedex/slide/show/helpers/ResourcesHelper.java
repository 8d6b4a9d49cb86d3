package com.ixtedex.slide.show.helpers;

import android.content.Context;

import com.ixtedex.slide.show.R;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Looks resources up by name: drawables such as sticker_3, and files bundled in assets.
 */
public class ResourcesHelper {

    public static int getRes(String name, Context context) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * How many drawables are named the prefix followed by digits only (sticker_1, sticker_2...).
     */
    public static int countDrawableWithDigits(String prefix) {
        int count = 0;
        for (Field field : R.drawable.class.getFields()) {
            // The match is anchored: sticker_12 counts, sticker_1a and sticker_ don't. The prefix
            // is read as a regex, so characters such as . in it are special.
            if (field.getName().matches(prefix + "\\d+"))
                count++;
        }
        return count;
    }

    public static int countFilesFromAssets(Context context, String folder) throws IOException {
        String[] files = context.getAssets().list(folder);
        // A null list counts as no files.
        return files == null ? 0 : files.length;
    }
}
