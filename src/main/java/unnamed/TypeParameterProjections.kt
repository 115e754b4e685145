/*
 * Pairs a type parameter with its in and out projections and checks whether they are equal.
 */
package unnamed

class TypeParameterProjections(
    val typeParameter: ResolvedTypeParameter,
    val inProjection: TypeDescriptor2,
    val outProjection: TypeDescriptor2
) {

    val hasEqualProjections: Boolean
        get() = TypeChecker.DEFAULT.equalTypes(inProjection, outProjection)
}
