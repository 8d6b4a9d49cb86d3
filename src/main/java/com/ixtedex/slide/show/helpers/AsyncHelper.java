package com.ixtedex.slide.show.helpers;

import android.os.AsyncTask;

/**
 * Runs a listener's steps at once: onStart here, inProgress in the background, then onFinish
 * back on the main thread.
 */
public class AsyncHelper extends AsyncTask<Void, Void, Void> {
    private final IOnAsyncTaskListener mListener;

    public AsyncHelper(IOnAsyncTaskListener listener) {
        mListener = listener;
        // The constructor starts the task, and an AsyncTask runs only once, so each listener run
        // needs a new AsyncHelper.
        execute();
    }

    @Override
    protected void onPreExecute() {
        mListener.onStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mListener.inProgress();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onFinish();
    }
}
