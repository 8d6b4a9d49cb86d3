/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. A long press starts a drag that is
 * limited to left and right. Each time the dragged holder passes another one, onMove passes both
 * adapter positions so the adapter can reorder its data. Swiping is turned off.
 */
package com.ixtedex.slide.show.helpers.DragAndDrop;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag along a horizontal list; each step of the drag moves the item in the adapter.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are LEFT|RIGHT and swipe flags are 0. With swipe disabled as well, no user
        // gesture leads to onSwiped.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The return value tells ItemTouchHelper whether the move happened; when it is true, the
        // source is treated as now sitting at the target position.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
