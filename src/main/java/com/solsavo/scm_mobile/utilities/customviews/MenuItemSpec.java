package com.solsavo.scm_mobile.utilities.customviews;

/** One entry of a module's bottom menu: the menu action it opens and whether it is shown highlighted. */
public class MenuItemSpec {
    private final int type;
    private final boolean highlighted;

    public MenuItemSpec(int type, boolean highlighted) {
        this.type = type;
        this.highlighted = highlighted;
    }

    public int getType() {
        return type;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
