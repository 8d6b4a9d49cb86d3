package com.ixtedex.slide.show.helpers.DragAndDrop;

/**
 * An adapter whose items can be dragged to another position or swiped away.
 */
public interface ItemTouchHelperAdapter {
    /**
     * The result is returned from onMove unchanged: true when the item was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
