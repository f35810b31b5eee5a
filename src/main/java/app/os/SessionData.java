/*
 * Declares, through nested OsData, the OS release, its code name and a rooted check.
 */
package app.os;

public abstract class SessionData {

    public abstract static class OsData {
        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
