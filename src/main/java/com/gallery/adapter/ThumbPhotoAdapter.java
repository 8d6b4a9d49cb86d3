/*
 * Adapts a list of Photo objects to a RecyclerView grid of square ImageViews, each mItemSize
 * pixels on a side, and Glide loads each cell's image from the photo's path. A tap on a cell
 * reports that cell's Photo to the listener. In multi-pick mode the call is itemClick, and in any
 * other mode it is itemSingleClicked. setPhotos replaces the whole list, and every cell is then
 * rebound.
 */
package com.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallery.PickConfig;
import com.gallery.model.Photo;

import java.util.ArrayList;

/**
 * Square thumbnails of the gallery's photos; a tap goes to the listener.
 */
public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ViewHolder> {

    public interface IItemsListener {
        void itemClick(Object item);

        void itemSingleClicked(Object item);

        void itemSelected(Object item);

        void itemDeselected(Object item);

        void itemMaxReached(Object item);

        void itemNumOverflow(Object item);

        void allSelected();

        void allSelectedFromResources();

        void allSelectedFromGallery();
    }

    private final Context mContext;
    private final IItemsListener mListener;
    private final int mPickMode;
    /**
     * Side of each square cell in pixels, fixed at construction.
     */
    private final int mItemSize;
    private ArrayList<Photo> mPhotos = new ArrayList<>();

    public ThumbPhotoAdapter(Context context, IItemsListener listener, int pickMode, int itemSize) {
        mContext = context;
        mListener = listener;
        mPickMode = pickMode;
        mItemSize = itemSize;
    }

    /**
     * The adapter keeps the caller's list itself, not a copy, so later edits to it appear only
     * after another notify call.
     */
    public void setPhotos(ArrayList<Photo> photos) {
        mPhotos = photos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        // RecyclerView.LayoutParams is used because the ImageView is the item view itself.
        image.setLayoutParams(new RecyclerView.LayoutParams(mItemSize, mItemSize));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Two pixels of padding on every side make the gaps between cells, and CENTER_CROP fills
        // the square that remains.
        image.setPadding(2, 2, 2, 2);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Photo photo = mPhotos.get(position);
        // The cast holds because onCreateViewHolder always makes the item view an ImageView.
        Glide.with(mContext).load(photo.getPath()).into((ImageView) holder.itemView);
        // The listener is set again on every bind because holders are recycled, and the final
        // photo ties each tap to the item bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than MODE_MULTIP_PICK, MODE_SINGLE_PICK included, goes to
                // itemSingleClicked.
                if (mPickMode == PickConfig.MODE_MULTIP_PICK)
                    mListener.itemClick(photo);
                else
                    mListener.itemSingleClicked(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
