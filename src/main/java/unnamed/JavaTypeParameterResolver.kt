/*
 * Turns the type parameters declared by one owner into TypeParameterImpl objects, lazily through a
 * memoizing function from c.cacheStorage. Each gets its stored index plus an offset. Parameters
 * the owner does not declare go to c.typeParameterResolver.
 */
package unnamed

class JavaTypeParameterResolver(
    private val c: DeclarationContext2,
    private val containingDeclaration: DeclarationDescriptor,
    typeParameterOwner: TypeParameterOwner2,
    private val typeParametersIndexOffset: Int,
) : JavaTypeParameterResolver2 {
    private val typeParametersIndex = mapToIndex(typeParameterOwner.typeParameters)
    private val typeParameterResolverCache = c.cacheStorage.memoizeNullable(::createTypeParameter)

    private fun createTypeParameter(typeParameter: TypeParameterBounds): TypeParameterImpl? {
        val index = typeParametersIndex[typeParameter] ?: return null
        val context = withAnnotations(withTypeParameterResolver(c, this), containingDeclaration.annotations)
        // Final index is the stored index plus the offset, e.g. offset 2 and stored index 1 give
        // 3.
        return TypeParameterImpl(context, typeParameter, typeParametersIndexOffset + index, containingDeclaration)
    }

    /**
     * A null from the cache means the parameter is not this owner's, so lookup falls back to the
     * outer resolver.
     */
    override fun resolveTypeParameter(javaTypeParameter: TypeParameterBounds): ResolvedTypeParameter? = typeParameterResolverCache(javaTypeParameter) ?: c.typeParameterResolver.resolveTypeParameter(javaTypeParameter)
}
