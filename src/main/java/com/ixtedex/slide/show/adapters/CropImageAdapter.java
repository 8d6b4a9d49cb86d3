/*
 * Shows background choices for a crop image as thumbnails, each drawn from one small scaled copy
 * of the preview's filtered bitmap, with a check mark on the selected item. The constructor fixes
 * a square item size with 5% margins, builds that scaled bitmap and takes the starting selection
 * from the preview's background image. Binding writes each item's position into its
 * BackgroundImage. A tap, accepted at most once per second, moves the check and reports the
 * position to the listener. clearData recycles the thumbnail source and drops all references, so
 * the adapter must not be bound afterwards.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.models.BackgroundImage;
import com.ixtedex.slide.show.models.ImagePreview;

import java.util.ArrayList;

public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.UniversalHolder> {
    private Context mContext;
    FrameLayout.LayoutParams mParams;
    /**
     * Position that shows the check; it starts at the preview background's cropImageFilterPosition
     * when one exists, otherwise 0.
     */
    private int currentSelected = 0;
    private Bitmap bmp;
    private ImagePreview imagePreview;

    public interface IOnFilterClickListener {

        void onFilterClick(int position);

    }

    /**
     * elapsedRealtime of the last accepted tap, shared by all items, so only one tap per second is
     * accepted across the whole list.
     */
    private long mLastClickTime = 0;

    private IOnFilterClickListener listener;
    private ArrayList<BackgroundImage> backgroundImage;

    public CropImageAdapter(Context context, int size, ArrayList<BackgroundImage> backgroundImage, IOnFilterClickListener listener, ImagePreview imagePreview) {
        mContext = context;
        mParams = new FrameLayout.LayoutParams(size, size);
        // For example, size 200 gives a 10 px margin on every side.
        int margin = (int) (size * 0.05f);
        mParams.setMargins(margin, margin, margin, margin);
        this.listener = listener;
        this.backgroundImage = backgroundImage;
        this.imagePreview = imagePreview;
        if (imagePreview != null && imagePreview.mBackgroundImage != null) {
            currentSelected = imagePreview.mBackgroundImage.cropImageFilterPosition;
        }
        Bitmap param = imagePreview.getBitmapWithFilterApplied();
        // Scales to 20% of the preview bitmap's size, e.g. 1080x1920 becomes 216x384, so every
        // thumbnail is rendered from this small copy.
        this.bmp = Bitmap.createScaledBitmap(param, (int) (imagePreview.bitmap.getWidth() * 0.2), (int) (imagePreview.bitmap.getHeight() * 0.2f), true);
    }

    public void clearData() {
        if (backgroundImage != null) {
            backgroundImage.clear();   //clear data
        }
        if (bmp != null) {
            // Recycling frees the pixel memory; any later bind would draw from a recycled bitmap,
            // so call this only once the list is gone.
            bmp.recycle();
        }
        bmp = null;
        backgroundImage = null;
        mParams = null;
        imagePreview = null;
    }

    @NonNull
    @Override
    public UniversalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so XML layout params are not applied; the
        // ViewHolder assigns mParams instead.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_crop_image, null));
    }

    @Override
    public int getItemCount() {
        return backgroundImage.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UniversalHolder holder, int position) {
        holder.setData(position);
    }

    public class ViewHolder extends UniversalHolder {

        ImageView stickerPreview;

        public ViewHolder(View view) {
            super(view);
            stickerPreview = view.findViewById(R.id.stickerPreview);
            stickerPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(mParams);
        }

        public void setData(int position) {
            super.setData(position);
            BackgroundImage mBackgroundImage = backgroundImage.get(position);
            // Stores each item's index, which is the value the constructor reads back to restore
            // the selection.
            mBackgroundImage.cropImageFilterPosition = position;
            stickerPreview.setImageBitmap(imagePreview.getBackgroundImage(bmp, mContext, mBackgroundImage));
            // The tag lets the single shared click listener know which item was tapped.
            stickerPreview.setTag(position);
            stickerPreview.setOnClickListener(onStickerClickListener);
        }
    }

    /**
     * Base holder that only toggles the check mark; INVISIBLE keeps the mark's space so the item's
     * layout does not shift.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        ImageView selected;

        UniversalHolder(View view) {
            super(view);
            selected = view.findViewById(R.id.check);
        }

        public void setData(int position) {

            if (position == currentSelected) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }
        }
    }
    View.OnClickListener onStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            setSelection((Integer) v.getTag());
            if (listener != null) {
                listener.onFilterClick((Integer) v.getTag());
            }
        }
    };

    private void setSelection(int position) {
        int lastSelected = currentSelected;
        currentSelected = position;
        // Both rows are refreshed so the old one loses its check and the new one gains it; tapping
        // the selected row refreshes it twice.
        notifyItemChanged(lastSelected);
        notifyItemChanged(currentSelected);
    }
}
