package unnamed

/** An interface which is annotated. */
public interface Annotated {
  /**
   * Implementers expose their annotations through this single read-only property.
   */
  public val annotations: Annotations
}
