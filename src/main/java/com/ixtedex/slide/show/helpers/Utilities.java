package com.ixtedex.slide.show.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class Utilities {

    /**
     * The activity behind a context, unwrapping context wrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // Walks down base contexts until it reaches an Activity. A context that is not a wrapper
        // ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
