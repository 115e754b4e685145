/*
 * Turns a Java type parameter's bounds into a resolved parameter or null;
 * NullTypeParameterResolver resolves nothing and always returns null.
 */
package unnamed

interface JavaTypeParameterResolver2 {
    fun resolveTypeParameter(javaTypeParameter: TypeParameterBounds): ResolvedTypeParameter?

    object NullTypeParameterResolver : JavaTypeParameterResolver2 {
        override fun resolveTypeParameter(javaTypeParameter: TypeParameterBounds): ResolvedTypeParameter? {
            return null
        }
    }
}
