/*
 * Lazily created singleton that wraps a set of heartbeat entries and hands them out only as
 * snapshots.
 */
package app.heartbeat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of heartbeat entries, read on every HeartBeatInfoProvider call.
 */
public class HeartBeatStore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HeartBeatStore instance;
    private final Set<HeartBeatEntry> entries = new HashSet<>();

    public static HeartBeatStore getInstance() {
        if (instance == null) {
            synchronized (HeartBeatStore.class) {
                if (instance == null) {
                    instance = new HeartBeatStore();
                }
            }
        }
        return instance;
    }

    public Set<HeartBeatEntry> getEntries() {
        synchronized (entries) {
            // Copies the set under its lock and wraps the copy. Callers get a snapshot they cannot
            // modify, and later changes to entries do not reach it.
            return Collections.unmodifiableSet(new HashSet<>(entries));
        }
    }
}
