/*
 * Shows a fixed row of 26 transition thumbnails in a RecyclerView and keeps track of which one is
 * selected. onCreateViewHolder inflates item_transition into a ViewHolder, and onBindViewHolder
 * calls its setData. setData loads the icon that getTransition resolves, tags the view with its
 * position and shows the selection overlay only on currentPosition. A tap first reports the
 * position to the optional ListViewClickListener, then moves the selection and redraws the old and
 * new items. The constructor casts the context to WorkActivity and sizes every item from its
 * footer's current height.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.WorkActivity;

import java.util.ArrayList;

public class TransitionsAdapter extends RecyclerView.Adapter<TransitionsAdapter.UniversalHolder> {

    /**
     * The only view type; every entry in types holds this value.
     */
    private static final int ELEMENT = 0;
    /**
     * Item count, set to 26 in the constructor, which matches the cases 0 to 25 handled by
     * getTransition.
     */
    private int realNumber;
    private ArrayList<Integer> types;
    private Context context;
    /**
     * Index of the selected item; a tap changes it through setCurrentPosition, and setData
     * compares each bound position against it.
     */
    public int currentPosition;
    private ListViewClickListener itemClickListener;
    /**
     * One square LayoutParams object that every item view is given.
     */
    private FrameLayout.LayoutParams mParams;


    public TransitionsAdapter(Context context, int currentPosition, ListViewClickListener listViewClickListener) {
        this.context = context;
        this.itemClickListener = listViewClickListener;
        // The footer height sets both sides of each item, so a 120 px footer gives 120 x 120
        // items; a footer not yet laid out reports 0.
        int size = ((WorkActivity) context).footer.getHeight();
        mParams = new FrameLayout.LayoutParams(size, size);
        this.currentPosition = currentPosition;
        types = new ArrayList<>();
        realNumber = 26;
        getItemsTypes();
    }

    /**
     * Clears types first so a repeated call does not append duplicates, then adds realNumber
     * copies of ELEMENT; getItemCount is the size of this list.
     */
    private void getItemsTypes() {
        types.clear();
        for (int i = 0; i < realNumber; i++) {
            types.add(ELEMENT);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // ArrayList.get throws for a position outside 0 to realNumber - 1.
        return types.get(position);
    }

    @Override
    public TransitionsAdapter.UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transition, parent, false);
        // Every view type gets a ViewHolder; since the declared type is UniversalHolder,
        // onBindViewHolder's setData call reaches the ViewHolder override.
        return new TransitionsAdapter.ViewHolder(view);
    }

    /**
     * The old position is notified before it is overwritten so that item rebinds and hides its
     * overlay; then the new one rebinds and shows it. Moving from 4 to 7 rebinds items 4 and 7,
     * while tapping the selected item notifies the same item twice.
     */
    private void setCurrentPosition(int currentPosition) {
        notifyItemChanged(this.currentPosition);
        this.currentPosition = currentPosition;
        notifyItemChanged(this.currentPosition);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if types is null.
        return types != null ? types.size() : 0;
    }

    @Override
    public void onBindViewHolder(TransitionsAdapter.UniversalHolder holder, int position) {
        holder.setData(position);
    }

    /**
     * Base holder whose setData does nothing; ViewHolder overrides it to fill the item.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        public void setData(int position) {

        }

        UniversalHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends TransitionsAdapter.UniversalHolder {

        private ImageView preview;
        private ImageView selection;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            preview = itemView.findViewById(R.id.preview);
            selection = itemView.findViewById(R.id.selection);
            // Replaces the inflated layout params with the shared square ones.
            if (mParams != null)
                itemView.setLayoutParams(mParams);
        }

        @Override
        public void setData(int position) {
            preview.setImageResource(getTransition(position));
            // The tag carries the bound position so the click listener can read it back; binding a
            // recycled view overwrites it.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);
            // Visibility is set in both branches because a recycled view keeps whatever state it
            // was last given.
            if (position == currentPosition) {
                selection.setVisibility(View.VISIBLE);
            } else {
                selection.setVisibility(View.GONE);
            }
        }

        /**
         * The listener takes the position from the clicked view's tag, so it stays correct after
         * the holder is rebound to another position.
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxes the Integer tag that setData stored.
                int position = (int) view.getTag();
                // The callback runs before the selection moves, so during it currentPosition still
                // holds the previous selection.
                if (itemClickListener != null)
                    itemClickListener.listViewClickListener(view, position);
                setCurrentPosition(position);
            }
        };

    }

    /**
     * Callback that receives the tapped view and its position.
     */
    public interface ListViewClickListener {
        void listViewClickListener(View view, int position);
    }

    /**
     * Maps a position to a drawable id by looking up the resource name at run time with
     * getIdentifier, which returns 0 when no resource has that name; for example, position 4 gives
     * transition_icon_fade.
     */
    private int getTransition(int position) {
        switch (position) {
            case 0:
                return context.getResources().getIdentifier("transition_icon_circle", "drawable", context.getPackageName());
            case 1:
                return context.getResources().getIdentifier("transition_icon_diamonds", "drawable", context.getPackageName());
            case 2:
                return context.getResources().getIdentifier("transition_icon_down", "drawable", context.getPackageName());
            case 3:
                return context.getResources().getIdentifier("transition_icon_down_move", "drawable", context.getPackageName());
            case 4:
                return context.getResources().getIdentifier("transition_icon_fade", "drawable", context.getPackageName());
            case 5:
                return context.getResources().getIdentifier("transition_icon_heart", "drawable", context.getPackageName());
            case 6:
                return context.getResources().getIdentifier("transition_icon_hexagon", "drawable", context.getPackageName());
            case 7:
                return context.getResources().getIdentifier("transition_icon_left", "drawable", context.getPackageName());
            case 8:
                return context.getResources().getIdentifier("transition_icon_left_move", "drawable", context.getPackageName());
            case 9:
                return context.getResources().getIdentifier("transition_icon_right", "drawable", context.getPackageName());
            case 10:
                return context.getResources().getIdentifier("transition_icon_right_move", "drawable", context.getPackageName());
            case 11:
                return context.getResources().getIdentifier("transition_icon_skip", "drawable", context.getPackageName());
            case 12:
                return context.getResources().getIdentifier("transition_icon_square", "drawable", context.getPackageName());
            case 13:
                return context.getResources().getIdentifier("transition_icon_star", "drawable", context.getPackageName());
            case 14:
                return context.getResources().getIdentifier("transition_icon_sun", "drawable", context.getPackageName());
            case 15:
                return context.getResources().getIdentifier("transition_icon_triangle", "drawable", context.getPackageName());
            case 16:
                return context.getResources().getIdentifier("transition_icon_up", "drawable", context.getPackageName());
            case 17:
                return context.getResources().getIdentifier("transition_icon_up_move", "drawable", context.getPackageName());
            case 18:
                return context.getResources().getIdentifier("transition_icon_zoom_in", "drawable", context.getPackageName());
            case 19:
                return context.getResources().getIdentifier("transition_icon_zoom_out", "drawable", context.getPackageName());
            case 20:
                return context.getResources().getIdentifier("transition_icon_book_open_top", "drawable", context.getPackageName());
            case 21:
                return context.getResources().getIdentifier("transition_icon_book_open_right", "drawable", context.getPackageName());
            case 22:
                return context.getResources().getIdentifier("transition_icon_book_open_left", "drawable", context.getPackageName());
            case 23:
                return context.getResources().getIdentifier("transition_icon_book_open_bottom", "drawable", context.getPackageName());
            case 24:
                return context.getResources().getIdentifier("transition_icon_checkers_close_vertical", "drawable", context.getPackageName());
            case 25:
                return context.getResources().getIdentifier("transition_icon_checkers_close_horizontal", "drawable", context.getPackageName());

        }
        // Positions outside 0 to 25 fall through to the same fade icon that position 4 uses.
        return context.getResources().getIdentifier("transition_icon_fade", "drawable", context.getPackageName());
    }

}
