/*
 * ItemTouchHelper asks getMovementFlags which directions a held item may travel, calls onMove each
 * time it passes another item, and brackets every interaction with onSelectedChanged at pick-up
 * and clearView at the end. The only state is the adapter, which receives every position change
 * and the end-of-drag notice.
 */
package touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.ItemTouchAdapter;
import app.touch.ItemTouchViewHolder;

/**
 * Drag-to-reorder for the dashboard module lists. A long press picks an item up; moves go to the
 * adapter, and dropping it clears the holder's highlight and tells the adapter the drag ended.
 * Swiping is off.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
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
        // A grid lays items out in rows and columns, so all four directions are allowed there; any
        // other layout manager gets up and down only.
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The swipe flags are 0, so the helper starts no swipe from any item.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read at the moment of the move. For example, dragging the item at position
        // 2 past position 3 reports (2, 3).
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the holder now sits at the target position, so the
        // next move is measured from there.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismissed(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, the helper calls this with ACTION_STATE_IDLE and a null holder; the
        // instanceof test is false for null, so only a real pick-up highlights.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).setHighlight();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so the helper's own drag translation and elevation are reset before the
        // highlight is removed.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).clearHighlight();
        }
        // This runs once per finished interaction, even when the item was dropped back where it
        // started.
        adapter.onDragFinished();
    }
}
