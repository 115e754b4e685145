/*
 * Marks a type element that exposes its upper bounds as TreeStringType values.
 */
package unnamed

public interface TypeParameterBounds : TypeElement {

  public val upperBounds: Collection<TreeStringType>
}
