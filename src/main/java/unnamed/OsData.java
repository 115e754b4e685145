/*
 * Immutable value holding an OS release string, an OS code name and a rooted flag, exposed through
 * qlg.c's d, c and b accessors, with equals, hashCode and toString based on all three values.
 */
package unnamed;

public final class OsData extends qlg.c {

  public final String osRelease;
  public final String osCodeName;
  public final boolean rooted;

  /**
   * A null release or code name is rejected here, which is why equals and hashCode dereference
   * both fields without checks.
   */
  public OsData(String osRelease, String osCodeName, boolean rooted) {
    if (osRelease == null) {
      throw new NullPointerException("Null osRelease");
    }
    this.osRelease = osRelease;
    if (osCodeName == null) {
      throw new NullPointerException("Null osCodeName");
    }
    this.osCodeName = osCodeName;
    this.rooted = rooted;
  }

  @Override
  public String d() {
    return osRelease;
  }

  @Override
  public String c() {
    return osCodeName;
  }

  @Override
  public boolean b() {
    return rooted;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any qlg.c through its accessors, so it can equal another implementation
    // holding the same three values.
    if (o instanceof qlg.c) {
      qlg.c that = (qlg.c) o;
      return this.osRelease.equals(that.d())
          && this.osCodeName.equals(that.c())
          && this.rooted == that.b();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.osRelease.hashCode();
    h *= 1000003;
    h ^= this.osCodeName.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= this.rooted ? 1231 : 1237;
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
