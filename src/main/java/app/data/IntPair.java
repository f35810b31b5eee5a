/*
 * Immutable width and height pair, stored as given without checks.
 */
package app.data;

public class IntPair {
  public final int width;
  public final int height;

  public IntPair(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
