package app.data;

/**
 * Data part of a Snapshot.
 */
public class SnapshotData {
}
