/*
 * Holds one layout resource id as an int constant, set when the class loads.
 */
package app.resource;

/** Resource id constant. */
public abstract class LayoutIds {
    public static final int linear_year_view;

    static {
        linear_year_view = 2130903611;
    }
}
