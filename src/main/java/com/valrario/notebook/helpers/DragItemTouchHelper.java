/*
 * Forwards vertical drags to the adapter and tells the dragged row's holder when a drag starts and
 * ends. Each move reaches MoveHelperAdapter.onItemMove with the two adapter positions. Holders
 * that implement TouchViewHolder get onItemSelected at the start and onItemClear at the end, and
 * other holders just move. Long-press drags and swipes are off, so a drag begins only through
 * startDrag.
 */
package com.valrario.notebook.helpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged up and down to reorder them. Drags start from the row's handle (the adapter
 * calls ItemTouchHelper.startDrag), not from a long press, and there is no swipe.
 */
public class DragItemTouchHelper extends ItemTouchHelper.Callback {

    private final MoveHelperAdapter mAdapter;

    public DragItemTouchHelper(MoveHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so onSwiped is never reached and stays empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // ItemTouchHelper counts the move as done only when the adapter returns true.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The end of a drag is handled in clearView, so only non-idle states, that is the start of
        // a drag, reach the holder here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemClear();
        }
    }

    public interface MoveHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public interface TouchViewHolder {
        void onItemSelected();

        void onItemClear();
    }
}
