/*
 * Shows a dialog of filter thumbnails for one bitmap and records which filter the user taps.
 * onCreate sets up the shared filter list through the Slideshow singleton. It renders one
 * thumbnail per filter with a single GPUImage whose filter is swapped each turn, and hands the
 * thumbnails to a three-column grid. The tap callback maps the grid position back into that same
 * filter list, so thumbnail i and filter i must stay aligned.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.adapters.FiltersAdapter;
import com.ixtedex.slide.show.models.Slideshow;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The image through each of the slideshow's filters; a tap chooses that filter and closes. Closed
 * another way, selectedFilter stays null.
 */
public class FilterDialog extends Dialog {
    private final Activity mActivity;
    private final Bitmap mBitmap;
    public GPUImageFilter selectedFilter;

    public FilterDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.Dialog);
        mActivity = activity;
        mBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filters);
        // Runs before the list is read, so the filters iterated below are set up for this
        // activity.
        Slideshow.getInstance().initFilters(mActivity);
        final ArrayList<GPUImageFilter> filters = Slideshow.getInstance().filters;
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        GPUImage gpuImage = new GPUImage(mActivity);
        // Thumbnails are rendered one by one on the calling thread while the dialog is created, in
        // list order; that order lets a grid position index filters directly.
        for (GPUImageFilter filter : filters) {
            gpuImage.setFilter(filter);
            thumbnails.add(gpuImage.getBitmapWithFilterApplied(mBitmap));
        }
        RecyclerView filterList = findViewById(R.id.filterList);
        filterList.setLayoutManager(new GridLayoutManager(mActivity, 3, RecyclerView.VERTICAL, false));
        filterList.setAdapter(new FiltersAdapter(mActivity, thumbnails, new FiltersAdapter.IOnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                // position equals the index in filters because thumbnails was built in the same
                // order.
                selectedFilter = filters.get(position);
                dismiss();
            }
        }));
    }
}
