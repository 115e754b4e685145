/*
 * Resolves type arguments for type constructors, either by parameter position or through a map.
 * `create` checks only the first parameter: if it is reified, it zips the parameters' constructors
 * with the arguments into a map; otherwise it builds an indexed substitution. The top-level
 * extensions forward scope substitution and refinement to `ScopeRefinement`.
 */
package unnamed

public abstract class TypeSubstitution : BaseTypeSubstitution() {
    /**
     * A type is looked up only by its constructor, so its own arguments play no part in the
     * lookup.
     */
    override fun getReplacement(key: TypeDescriptor2): TypeArgument? =
        getReplacementByKey(key.typeConstructor)

    /** The returned type substitution for the given key.
     * @return the type argument or null if for the given key no type argument is defined
     */
    public abstract fun getReplacementByKey(key: TypeConstructor): TypeArgument?

    public companion object {
        public fun fromKotlinType(kotlinType: TypeDescriptor2): BaseTypeSubstitution =
            create(kotlinType.typeConstructor, kotlinType.arguments)

        @JvmStatic
        public fun create(
            typeConstructor: TypeConstructor,
            arguments: List<TypeArgument>
        ): BaseTypeSubstitution {
            val parameters = typeConstructor.parameters
            // Check is reify
            parameters.firstOrNull()?.apply {
                if (isReified) {
                    // `zip` stops at the shorter list, so with two parameters and one argument
                    // only the first parameter gets an entry.
                    return fromMap(
                        typeConstructor.parameters.map { it.typeConstructor }.zip(arguments).toMap()
                    )
                }
            }

            return IndexedParametersSubstitution(parameters, arguments)
        }

        @JvmStatic
        public fun fromMap(map: Map<TypeConstructor, TypeArgument>): TypeSubstitution =
            fromMap(map, false)

        public fun fromMap(
            map: Map<TypeConstructor, TypeArgument>,
            allowEmptyTypeArguments: Boolean
        ): TypeSubstitution =
            object : TypeSubstitution() {
                // The flag is stored exactly as passed; the single-argument `fromMap` always
                // passes false.
                override val isUnrestricted: Boolean = allowEmptyTypeArguments

                override val isEmpty: Boolean
                    get() = map.isEmpty()

                // A key missing from the map yields null, meaning no replacement.
                override fun getReplacementByKey(key: TypeConstructor): TypeArgument? = map[key]
            }
    }
}


fun ScopeOwner.substituteAndRefine(
    typeSubstitution: TypeSubstitution,
    kotlinTypeRefiner: KotlinTypeRefiner
): MemberScope = ScopeRefinement.substituteAndRefine(this, typeSubstitution, kotlinTypeRefiner)

fun ScopeOwner.refine(kotlinTypeRefiner: KotlinTypeRefiner): MemberScope =
    ScopeRefinement.refine(this, kotlinTypeRefiner)
