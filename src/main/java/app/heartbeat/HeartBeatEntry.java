/*
 * Immutable pair of a library name and a version, built only through create and compared by both
 * fields.
 */
package app.heartbeat;

import java.util.Objects;

/**
 * One library name/version pair of the heartbeat string.
 */
public final class HeartBeatEntry {
    private final String libraryName;
    private final String version;

    private HeartBeatEntry(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static HeartBeatEntry create(String libraryName, String version) {
        return new HeartBeatEntry(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Because the class is final, no subclass can break the
        // symmetry of equals.
        if (!(o instanceof HeartBeatEntry)) {
            return false;
        }
        HeartBeatEntry that = (HeartBeatEntry) o;
        // Objects.equals accepts a null in either field.
        return Objects.equals(libraryName, that.libraryName) && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so a HashSet keeps equal entries as one
        // element.
        return Objects.hash(libraryName, version);
    }
}
