/*
 * Shows a grid or list of sticker previews for the ids in the given list and reports a tapped id
 * to the host activity. Each id is turned into a drawable resource name and loaded with Glide.
 */
package com.ixtedex.slide.show.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.ResourcesHelper;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    private Activity mContext;
    private ArrayList<Integer> mData;
    private IOnStickerClickListener listener;

    public StickersAdapter(Activity context, ArrayList<Integer> data) {
        this.mContext = context;
        // Only an activity that implements IOnStickerClickListener gets tap callbacks; otherwise
        // taps do nothing.
        if (context instanceof IOnStickerClickListener) listener = (IOnStickerClickListener) context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sticker, null));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerPreview;

        public ViewHolder(View itemView) {
            super(itemView);

            stickerPreview = itemView.findViewById(R.id.stickerPreview);
        }

        public void setData(final int position) {
            // The resource name uses the id plus one, so id 0 loads sticker_1.
            Glide.with(mContext).load(ResourcesHelper.getRes("sticker_" + (mData.get(position) + 1), mContext)).into(stickerPreview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The listener receives the sticker id from mData, not the row position.
                    if (listener != null) listener.onStickerClick(mData.get(position));
                }
            });
        }
    }

    private long mLastClickTime = 0;

    public interface IOnStickerClickListener {
        void onStickerClick(int id);
    }
}
