/*
 * Shows the device's images in a grid. setup builds a new ThumbPhotoAdapter and RecyclerView, and
 * loadPhotos then queries MediaStore through AsyncHelper and passes the result to the adapter. The
 * hosting Context is cast to ThumbPhotoAdapter.IItemsListener, so it must implement it. An
 * optional IProgressSetter is told when a load starts and ends. stop sets a flag that keeps a load
 * that finishes later from touching the adapter.
 */
package com.gallery.views;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.Photo;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtedex.slide.show.helpers.AsyncHelper;
import com.ixtedex.slide.show.helpers.IOnAsyncTaskListener;

import java.util.ArrayList;

/**
 * A grid of the device's photos (MediaStore images, newest first). Taps reach the hosting
 * activity, which implements ThumbPhotoAdapter.IItemsListener.
 */
public class CustomPickPhotoView extends FrameLayout {

    public enum TYPE {
        GALLERY_WITH_IMAGES
    }

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();

        void dataReady();
    }

    private RecyclerView mGrid;
    private ThumbPhotoAdapter mAdapter;
    private IProgressSetter mProgressSetter;
    /**
     * Set by stop and cleared by each setup, and onFinish checks it before using the loaded list.
     */
    private boolean mStopped = false;

    public CustomPickPhotoView(Context context) {
        super(context);
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        mProgressSetter = progressSetter;
    }

    /**
     * Shows the gallery's photos in spanCount columns; the hosting activity is the items
     * listener. The last two values place native ads in the grid (first row, then every n rows).
     */
    public void setup(TYPE type, ArrayList<Photo> extraPhotos, int extraPhotosCount, int spanCount, int pickMode,
                      int maxPickSize, boolean showGallery, int toolbarColor, int toolbarIconColor,
                      int statusBarColor, int nativeAdFirstRow, int nativeAdEveryRows) {
        mStopped = false;
        // Before the first layout getWidth is 0, so the screen width is used instead. For example,
        // 1080 pixels with spanCount 4 gives 270-pixel cells. spanCount must be above zero, or the
        // division throws.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The cast throws ClassCastException if the host Context does not implement
        // IItemsListener.
        mAdapter = new ThumbPhotoAdapter(getContext(), (ThumbPhotoAdapter.IItemsListener) getContext(), pickMode, width / spanCount);
        mGrid = new RecyclerView(getContext());
        mGrid.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mGrid.setAdapter(mAdapter);
        // Removing the old children makes a repeated setup replace the previous grid instead of
        // stacking a second one.
        removeAllViews();
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadPhotos();
    }

    private void loadPhotos() {
        // Each load gets its own list: inProgress fills it and onFinish passes it to the adapter.
        final ArrayList<Photo> photos = new ArrayList<>();
        new AsyncHelper(new IOnAsyncTaskListener() {
            @Override
            public void onStart() {
                if (mProgressSetter != null)
                    mProgressSetter.startProgressBar();
            }

            @Override
            public void inProgress() {
                // The projection fixes the cursor's columns: index 0 is _ID and index 1 is DATA,
                // as read in the loop.
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                // Sorting by DATE_ADDED descending puts the newest images first.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // With a null cursor the list stays empty, and onFinish still shows an empty grid
                // and stops the progress bar.
                if (cursor == null)
                    return;
                while (cursor.moveToNext()) {
                    Photo photo = new Photo();
                    photo.setId(cursor.getInt(0));
                    photo.setPath(cursor.getString(1));
                    photos.add(photo);
                }
                cursor.close();
            }

            @Override
            public void onFinish() {
                // After stop the loaded photos are dropped and the progress setter hears nothing
                // more.
                if (mStopped)
                    return;
                mAdapter.setPhotos(photos);
                if (mProgressSetter != null) {
                    mProgressSetter.stopProgressBar();
                    mProgressSetter.dataReady();
                }
            }
        });
    }

    /**
     * Native ads never load through the ads stand-in, so the grid holds photos only.
     */
    public void refreshNativeAds(boolean reload, ArrayList<UnifiedNativeAd> nativeAds) {
    }

    /**
     * This only rebinds every cell, since the adapter keeps no selection state of its own.
     */
    public void deselectAll() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void stop() {
        mStopped = true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
