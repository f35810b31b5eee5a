package app.touch;

/**
 * Holder side of a drag: highlighted while it is picked up, cleared when it is dropped.
 */
public interface ItemTouchViewHolder {

    void setHighlight();

    void clearHighlight();
}
