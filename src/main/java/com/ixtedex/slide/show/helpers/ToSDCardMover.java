/*
 * Copies one named entry from the app's songs assets folder into the app's external files
 * directory on a background thread, then reports the result on the main thread. doInBackground
 * runs the copy. On an IOException, including a missing external directory, onPostExecute shows an
 * error toast; otherwise it calls the listener with the song name. doCopy looks in the asset
 * listing for the entry equal to songName and copies it as a file, or recreates it as a directory
 * and recurses into it.
 */
package com.ixtedex.slide.show.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixtedex.slide.show.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToSDCardMover extends AsyncTask<Void, Void, Boolean> {

    public interface TaskCompleteListener {
        void onLoadFromAssetsComplete(String name);
    }

    private String songName;
    private Context mContext;
    private TaskCompleteListener mTaskCompleteListener;

    public ToSDCardMover(Context context, String songName) {
        this.mContext = context;
        this.songName = songName;
    }

    /**
     * Runs the copy on the calling thread and replaces the stored context; doInBackground calls it
     * with the constructor's context.
     */
    public void moveSongsFromAssetsToSD(Context context) throws IOException {
        this.mContext = context;
        doCopyAssets();
    }

    //copies assets
    private void doCopyAssets() throws IOException {
        File externalFilesDir = mContext.getExternalFilesDir(null);
        if (externalFilesDir != null) {

            String pathToSDCard = externalFilesDir.getPath();
            // Example: the asset songs/track.mp3 with songName "track.mp3" lands at <external
            // files dir>/track.mp3, because the songs folder itself is not recreated.
            doCopy("songs", pathToSDCard);

        } else {
            // The user is told in onPostExecute, on the main thread.
            throw new IOException(mContext.getString(R.string.sdcard_error));
        }
    }

    //copies files and directories
    private void doCopy(String dirName, String path) throws IOException {
        AssetManager assetManager = mContext.getAssets();

        String[] files = assetManager.list(dirName);
        for (int i = 0; i < files.length; i++) {
            // Entries other than songName are skipped, and the break below stops the loop after
            // the first match, so at most one entry is handled.
            if (!files[i].equals(songName)){
                continue;
            }

            String fullPathName = path + File.separator + files[i];
            String fullAssetsPathName = dirName + File.separator + files[i];
            // An empty dirName means the asset root, where entries have no folder prefix.
            if (dirName.equals("")) {
                fullAssetsPathName = files[i];
            }
            // Only an entry that can't be opened as a file is taken for a directory; a failed copy
            // goes to the caller.
            try (InputStream in = assetManager.open(fullAssetsPathName);
                 OutputStream out = new FileOutputStream(fullPathName)) {
                copyAndClose(in, out);
            } catch (FileNotFoundException e) {
                File f = new File(fullPathName);
                f.mkdir();
                // The recursion keeps the same name filter, so inside the directory only a child
                // that is also named songName gets copied.
                doCopy(fullAssetsPathName, fullPathName);
            }
            break;
        }
    }

    /**
     * Skips a null stream and ignores failures on close.
     */
    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing
            }
        }
    }

    /**
     * Streams are closed after a complete copy; if copy throws, the caller's try closes them.
     */
    private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
        closeQuietly(in);
        closeQuietly(out);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes the
        // streams.
        byte[] buffer = new byte[1024];
        int read = -1;
        while (-1 != (read = in.read(buffer))) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            moveSongsFromAssetsToSD(mContext);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // onPostExecute gets whether the copy worked, and the listener fires only when it did.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The toast runs here, on the main thread, rather than in doInBackground.
        if (!aBoolean) {
            Toast.makeText(mContext, mContext.getString(R.string.sdcard_error), Toast.LENGTH_LONG).show();
        } else if (mTaskCompleteListener != null){
            mTaskCompleteListener.onLoadFromAssetsComplete(songName);
        }
    }

    public void setTaskCompleteListener(TaskCompleteListener listener){
        mTaskCompleteListener = listener;
    }
}
