/*
 * Declares annotated elements that expose a list of type parameter bounds.
 */
package unnamed

interface TypeParameterOwner2 : Annotated2 {
    val typeParameters: List<TypeParameterBounds>
}
