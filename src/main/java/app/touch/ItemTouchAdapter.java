package app.touch;

/**
 * Adapter side of a drag: ItemTouchHelperCallback reports moves, swipes and the end of a drag.
 */
public interface ItemTouchAdapter {

    boolean onItemMoved(int fromPosition, int toPosition);

    void onItemDismissed(int position);

    void onDragFinished();
}
