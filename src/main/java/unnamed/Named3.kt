package unnamed

/**
 * Base interface for named elements.
 */
public interface Named3 {
  /**
   * Every named element exposes a non-null name.
   */
  public val name: String
}
