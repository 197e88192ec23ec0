/*
 * Connects RecyclerView's ItemTouchHelper to an adapter and its view holders. Rows can be
 * long-pressed and dragged only up or down, and each step of a drag is passed to the adapter's
 * onItemMove as adapter positions. The held row's holder is told when the drag starts and when it
 * ends, so it can change its look.
 */
package com.dorlavex.core.f.fav;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user reorder list rows by long-press dragging them up or down; swiping is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Implemented by the adapter whose items are moved.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * Its result is returned from onMove; true tells ItemTouchHelper the row was moved.
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Reached only through onSwiped, which ItemTouchHelper does not call here, since swiping
         * is disabled and the swipe flags are 0.
         */
        void onItemDismiss(int position);
    }

    /**
     * Implemented by the view holder to show that its row is being dragged.
     */
    public interface ItemTouchHelperViewHolder {
        void onItemSelected();

        void onItemClear();
    }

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
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A drag over several rows comes as one call per row passed; for example, row 0 dragged
        // down two rows gives (0, 1) then (1, 2).
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, here a drag, marks the holder; the idle state at release is handled
        // by clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
