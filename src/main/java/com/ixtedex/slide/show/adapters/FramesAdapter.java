/*
 * Shows frame thumbnails loaded with Glide by drawable name, puts a check mark on the selected
 * row, and forwards taps to the host activity if it implements IOnFramesClickListener. Row 0 shows
 * "no_frame", and every other row shows "frame_" plus its number from mData. A tap, accepted at
 * most once per second, passes that stored number rather than the row position to setSelection and
 * to the listener.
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

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {

    private Activity mContext;

    private ArrayList<Integer> mData;

    /**
     * Static, so it is shared by all FramesAdapter instances and survives re-creation. setData
     * compares it with row positions, but taps store the number from mData; with mData [0, 3], a
     * tap on row 1 stores 3, which checks the row at index 3.
     */
    private static int currentSelected = 0;

    public interface IOnFramesClickListener {

        void onFrameClick(int position);

    }

    private long mLastClickTime = 0;

    private IOnFramesClickListener listener;

    public FramesAdapter(Activity context, ArrayList<Integer> data) {
        mContext = context;
        // The listener is set only when the activity implements the interface; otherwise taps just
        // move the selection.
        if (context instanceof IOnFramesClickListener) {
            listener = (IOnFramesClickListener) context;
        }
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
        ImageView selected;

        public ViewHolder(View view) {
            super(view);
            stickerPreview = view.findViewById(R.id.stickerPreview);
            selected = view.findViewById(R.id.selected);
            // Looks up the "selected_image" drawable by name at runtime rather than by a compiled
            // resource reference.
            selected.setImageResource(mContext.getResources().getIdentifier("selected_image", "drawable", mContext.getPackageName()));
        }

        public void setData(final int position) {
            if (position == 0) {
                // Row 0 always uses the "no_frame" resource, whatever mData holds at index 0.
                Glide.with(mContext).load(ResourcesHelper.getRes("no_frame", mContext)).into(stickerPreview);
            } else {
                Glide.with(mContext).load(ResourcesHelper.getRes("frame_" + String.valueOf(mData.get(position)), mContext)).into(stickerPreview);
            }
            // A new listener is attached on each bind, and it captures that bind's position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    setSelection(mData.get(position));
                    if (listener != null) {
                        listener.onFrameClick(mData.get(position));

                    }
                }
            });
            if (position == currentSelected) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSelection(int position) {
        int lastSelected = currentSelected;
        currentSelected = position;
        // Both rows are refreshed so the old one loses its check and the new one gains it.
        notifyItemChanged(lastSelected);
        notifyItemChanged(currentSelected);
    }
}
