/*
 * Holds one drawable resource id as an int constant, set when the class loads.
 */
package app.resource;

/** Resource id constant. */
public abstract class DrawableIds {
    public static final int icn_shape_40_circle_dark;

    static {
        icn_shape_40_circle_dark = 2131231683;
    }
}
