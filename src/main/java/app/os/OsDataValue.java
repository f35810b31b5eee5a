/*
 * Immutable value holding the OS release, code name and rooted flag, and rejecting null strings at
 * construction. equals accepts any SessionData.OsData with equal getter values, and hashCode mixes
 * the three fields by repeatedly multiplying by 1000003 and XOR-ing.
 */
package app.os;

final class OsDataValue extends SessionData.OsData {

  private final String osRelease;
  private final String osCodeName;
  private final boolean rooted;

  OsDataValue(String osRelease, String osCodeName, boolean rooted) {
    if (osRelease == null) throw new NullPointerException("Null osRelease");
    this.osRelease = osRelease;
    if (osCodeName == null) throw new NullPointerException("Null osCodeName");
    this.osCodeName = osCodeName;
    this.rooted = rooted;
  }

  @Override
  public boolean isRooted() {
    return rooted;
  }

  @Override
  public String getOsCodeName() {
    return osCodeName;
  }

  @Override
  public String getOsRelease() {
    return osRelease;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof SessionData.OsData) {
      SessionData.OsData that = (SessionData.OsData) o;
      // Compares through the getters, so another OsData implementation with the same values is
      // equal to this one.
      return osRelease.equals(that.getOsRelease())
              && osCodeName.equals(that.getOsCodeName())
              && rooted == that.isRooted();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= osRelease.hashCode();
    h *= 1000003;
    h ^= osCodeName.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= rooted ? 1231 : 1237;
    return h;
  }

  @Override
  public String toString() {
    return "OsData{"
            + "osRelease=" + osRelease + ", "
            + "osCodeName=" + osCodeName + ", "
            + "isRooted=" + rooted
            + "}";
  }

}
