/*
 * Lists filter preview bitmaps supplied by the caller and reports taps to a listener, ignoring any
 * tap within one second of the last accepted one. clearData recycles every bitmap and drops the
 * list, after which the adapter must not be bound again.
 */
package com.ixtedex.slide.show.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;

import java.util.ArrayList;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {

    private Activity mContext;

    /**
     * clearData recycles these entries, so the caller must not use these bitmaps after clearing.
     */
    private ArrayList<Bitmap> bitmaps;

    public void clearData() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                // Null entries are skipped; any other entry is recycled.
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();    //recycle bitmap
                }
            }
            bitmaps.clear();   //clear data
        }
        bitmaps = null;
    }

    public interface IOnFilterClickListener {

        void onFilterClick(int position);

    }

    /**
     * Shared by all rows, so the one-second throttle applies across the whole list.
     */
    private long mLastClickTime = 0;

    private IOnFilterClickListener listener;

    public FiltersAdapter(Activity context, ArrayList<Bitmap> bitmaps, IOnFilterClickListener listener) {
        mContext = context;
        this.listener = listener;
        this.bitmaps = bitmaps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's XML layout params are not applied.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sticker, null));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerPreview;

        public ViewHolder(View view) {
            super(view);
            stickerPreview = view.findViewById(R.id.stickerPreview);
        }

        /**
         * The position is captured when the row is bound, and that value is what gets reported on
         * a tap.
         */
        public void setData(final int position) {
           stickerPreview.setImageBitmap(bitmaps.get(position));
            stickerPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onFilterClick(position);
                    }
                }
            });
        }
    }
}
