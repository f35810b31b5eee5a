/*
 * Holds two fixed int ID constants for use as compile-time values.
 */
package resources.ids2;

public abstract class ResourceIdPair {
    public static final int firstId = 2131099786;
    public static final int secondId = 2131099787;
}
