/*
 * Feeds the slideshow strip: one row per element of the shared Slideshow list, each an image or a
 * transition, plus a trailing row that adds an image. Taps select a row, draw the selection
 * overlay and hand the position to WorkActivity, which the context must be. Drag and drop reorders
 * the elements through onItemMove, which swaps the shared list and keeps the selection index
 * pointing at the same item.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.helpers.DragAndDrop.ItemTouchHelperAdapter;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;

import java.util.Collections;

public class SlideshowAdapter extends RecyclerView.Adapter<SlideshowAdapter.UniversalHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * View types; 3 marks the trailing add row, which is past the end of the element list.
     */
    private static int IMAGE = 1;
    private static int TRANSITION = 2;
    private RelativeLayout.LayoutParams mParams;
    private FrameLayout.LayoutParams mParamsFrame;
    /**
     * Static, so the selected index is shared by every instance and survives a new adapter.
     */
    public static int currentSelected;

    /**
     * size sets each row's width and the square size of the element and overlay images, which sit
     * at the bottom.
     */
    public SlideshowAdapter(Context context, int size) {
        this.mContext = context;
        mParams = new RelativeLayout.LayoutParams(size, size);
        mParamsFrame = new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-image element is treated as a Transition.
        if (position >= Slideshow.getInstance().elements.size()) return 3;
        else if (Slideshow.getInstance().elements.get(position) instanceof ImagePreview)
            return IMAGE;
        else
            return TRANSITION;
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slideshow, parent, false);
        if (viewType == IMAGE) return new ImagePreviewHolder(view);
        else if (viewType == TRANSITION) return new TransitionHolder(view);
        else return new AddHolder(view);
    }

    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the add button after the last element.
        return Slideshow.getInstance().elements.size() + 1;
    }

    public class UniversalHolder extends RecyclerView.ViewHolder {

        protected ImageView element, selected;

        private void findViews(View view) {
            element = view.findViewById(R.id.element);
            selected = view.findViewById(R.id.selected);
        }

        UniversalHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            itemView.setLayoutParams(mParamsFrame);
            element.setLayoutParams(mParams);
            selected.setLayoutParams(mParams);
            // The overlay drawable is looked up by name at run time on each holder creation.
            selected.setImageResource(mContext.getResources().getIdentifier("sub_menu_selection", "drawable", mContext.getPackageName()));
        }

        /**
         * The overlay shows only on the row whose position equals currentSelected.
         */
        public void setData(int p) {
            if (p == currentSelected)
                selected.setVisibility(View.VISIBLE);
            else
                selected.setVisibility(View.INVISIBLE);
        }
    }

    public class ImagePreviewHolder extends UniversalHolder {

        ImagePreviewHolder(View itemView) {
            super(itemView);
            element.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void setData(int p) {
            super.setData(p);
            ImagePreview pr = (ImagePreview) Slideshow.getInstance().elements.get(p);
            element.setImageBitmap(pr.getBitmapWithFilterApplied());
            // The tag holds the position, so it must be rebound after any move for the click to
            // report the right element.
            itemView.setTag(p);
            itemView.setOnClickListener(mOnImageClickListener);
        }
    }

    public class AddHolder extends UniversalHolder {

        AddHolder(View itemView) {
            super(itemView);
            element.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void setData(int p) {
            super.setData(p);
            element.setImageResource(ResourcesHelper.getRes("add_image", mContext));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WorkActivity) mContext).addNewImage();
                }
            });
        }
    }

    public class TransitionHolder extends UniversalHolder {

        TransitionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(int p) {
            super.setData(p);
            Transition transition = (Transition) Slideshow.getInstance().elements.get(p);
            element.setImageResource(transition.iconForFooter);
            itemView.setTag(p);
            itemView.setOnClickListener(mOnTransitionClickListener);
        }
    }

    private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int p = (int) v.getTag();
            setSelection(p);
            // Records that an image was chosen last before the activity opens it.
            WorkActivity.LAST_SELECTED = WorkActivity.IMAGE;
            ((WorkActivity) mContext).onImageFromSlideshowAdapterClicked(p);
        }
    };

    private View.OnClickListener mOnTransitionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int p = (int) v.getTag();
            setSelection(p);
            ((WorkActivity) mContext).showTransitions(p);
        }
    };

    /**
     * Redraws the old and the new row so only one shows the overlay.
     */
    public void setSelection(int pos) {
        int old = currentSelected;
        currentSelected = pos;
        notifyItemChanged(old);
        notifyItemChanged(currentSelected);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * The selection follows the moved item, or the item that gets displaced into the old spot. The
     * add row neither moves nor takes an element's place.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refuses a move that touches the add row; with 5 elements, a move to position 5 returns
        // false. If the selected item moved from 2 to 3 the selection becomes 3, and if the item
        // at 3 was selected it becomes 2.
        if (Slideshow.getInstance().elements.size() <= Math.max(fromPosition, toPosition))
            return false;
        if (currentSelected == fromPosition)
            currentSelected = toPosition;
        else if (currentSelected == toPosition)
            currentSelected = fromPosition;

        // The move is animated first, then the list is swapped and both rows are rebound so their
        // tags, pictures and overlays match their new positions.
        notifyItemMoved(fromPosition, toPosition);
        Collections.swap(Slideshow.getInstance().elements, fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);

        return true;
    }
}
