/*
 * A star-projected type argument that is always out-variant, is typed as nullable Any and returns
 * itself from refine.
 */
package unnamed

internal class StarProjection(kotlinBuiltIns: KotlinBuiltIns) : TypeArgumentBase() {
    private val lazyResultType: TypeDescriptor2 = kotlinBuiltIns.nullableAnyType

    override val isStarProjection = true

    override fun refine(kotlinTypeRefiner: TypeCheckerContext): TypeArgument = this

    override val projectionKind: TypeVariance
        get() = TypeVariance.OUT_VARIANCE

    override val type: TypeDescriptor2
        get() = lazyResultType
}
