/*
 * Data holder for one menu tile: a display name, a string-resource id used as its subtitle, and an
 * action code that MenuAdapter maps to a screen, plus layout and state fields. Only some fields
 * have accessors.
 */
package app.menu;

import response.ApiResponse;

public class MenuItem2 extends ApiResponse
{
    private int id;
    private int order;
    private int colorId;
    private int subtitle;
    private String name;
    private int height;
    private int width;
    private int padding;
    /**
     * Starts true, and no constructor or setter here changes it.
     */
    private boolean enabled = true;
    private boolean selectable;
    private boolean visible;
    private int action;
    private boolean highlighted = false;
    /**
     * Stays 0 until setSpanCount is called; neither constructor sets it.
     */
    private int spanCount = 0;

    /**
     * Leaves every field at its default: name null and action 0.
     */
    public MenuItem2() {}

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSubtitle() {
        return subtitle;
    }

    public int getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Sets every field except enabled, highlighted and spanCount, which keep their defaults of
     * true, false and 0.
     */
    public MenuItem2(String name, int id, int order, int colorId, int width, int height,
                     int padding, boolean selectable, boolean visible, int subtitle, int action)
    {
        this.id = id;
        this.order = order;
        this.colorId = colorId;
        this.name = name;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.subtitle = subtitle;
        this.action = action;
        this.selectable = selectable;
        this.visible = visible;
    }
}
