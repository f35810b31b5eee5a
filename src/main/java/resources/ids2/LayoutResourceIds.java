/*
 * Holds one fixed layout ID as a compile-time int constant.
 */
package resources.ids2;

public abstract class LayoutResourceIds {
    public static final int layoutId = 2130903086;
}
