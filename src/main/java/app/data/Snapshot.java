/*
 * Immutable record of a timestamp, a SnapshotData reference, size and flag pairs, and two ints;
 * size and flags are exposed through Metrics.
 */
package app.data;

public class Snapshot implements Metrics {
  public final long timestamp;
  public final SnapshotData dao;
  public final IntPair size;
  public final BooleanPair flags;
  public final int priority;
  public final int limit;

  public Snapshot(
      long timestamp,
      SnapshotData dao,
      IntPair size,
      BooleanPair flags,
      int priority,
      int limit
  ) {
    this.timestamp = timestamp;
    this.dao = dao;
    this.size = size;
    this.flags = flags;
    this.priority = priority;
    this.limit = limit;
  }

  @Override
  public IntPair getSize() {
    return size;
  }

  @Override
  public BooleanPair getFlags() {
    return flags;
  }

  public SnapshotData getDao() {
    return dao;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * True only when the timestamp is strictly earlier than now. For example, a timestamp of 100 is
   * not expired when now is 100, but is expired when now is 101.
   */
  public boolean isExpired(long now) {
    return timestamp < now;
  }
}
