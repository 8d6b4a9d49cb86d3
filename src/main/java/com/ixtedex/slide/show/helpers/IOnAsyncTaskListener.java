package com.ixtedex.slide.show.helpers;

/**
 * The three steps of an AsyncHelper: onStart and onFinish on the main thread, inProgress on a
 * background thread.
 */
public interface IOnAsyncTaskListener {
    void onStart();

    /**
     * This runs off the main thread, so it must not touch views.
     */
    void inProgress();

    void onFinish();
}
