/*
 * Wraps a view that must be a ProgressBar, since the cast throws otherwise, with progress from 0
 * to 100. updateProgress shows the bar and sets the value, and updateFinished fills the bar and
 * then hides it.
 */
package com.ixtedex.slide.show.components;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows how far the render has come, in the editor's renderHelper bar.
 */
public class RenderHelper {
    private final ProgressBar mProgressBar;

    public RenderHelper(View view) {
        mProgressBar = (ProgressBar) view;
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int percent) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(percent);
    }

    public void updateFinished() {
        mProgressBar.setProgress(100);
        mProgressBar.setVisibility(View.GONE);
    }
}
