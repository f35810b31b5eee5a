/*
 * Immutable pair of flags, enabled and visible, fixed at construction.
 */
package app.data;

public class BooleanPair {
  public final boolean enabled;
  public final boolean visible;

  public BooleanPair(boolean enabled, boolean visible) {
    this.enabled = enabled;
    this.visible = visible;
  }
}
