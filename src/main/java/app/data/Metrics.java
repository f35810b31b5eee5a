/*
 * Exposes a size pair and a flag pair from one object.
 */
package app.data;

public interface Metrics {
  IntPair getSize();

  BooleanPair getFlags();
}
