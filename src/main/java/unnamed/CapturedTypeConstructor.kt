/*
 * Wraps a TypeArgument as a type constructor that is never nullable, has no class descriptor and
 * has no parameters. Its builtIns come from the constructor of the argument's own type. substitute
 * leaves this instance unchanged and returns a new one built from the refined argument.
 */
package unnamed

class CapturedTypeConstructor(private val projection: TypeArgument) : StateHolder2 {
    var supertype: CapturedTypeHolder? = null

    init {
        // The projection kind is read but not checked
        getSource().getProjectionKind()
    }

    override fun getSource(): TypeArgument = projection

    /**
     * There is always exactly one supertype. An OUT_VARIANCE projection yields the argument's
     * type, and any other kind yields the builtIns default supertype.
     */
    override fun getSupertypes(): Collection<KotlinType> =
        listOf(
            if (getSource().getProjectionKind() == Variance.OUT_VARIANCE) getSource().type
            else builtIns.getDefaultSupertype()
        )

    override val isNullable: Boolean
        get() = false

    override val classDescriptor: Nothing?
        get() = null

    override val parameters: List<ResolvedTypeParameter>
        get() = emptyList()

    override fun substitute(kotlinTypeRefiner: TypeCheckerContext): CapturedTypeConstructor {
        val newProjection = getSource().refine(kotlinTypeRefiner)

        return CapturedTypeConstructor(newProjection)
    }

    override val builtIns: KotlinBuiltIns
        get() = getSource().type.typeConstructor.builtIns

    override fun toString(): String {
        return "CapturedTypeConstructor(${getSource()})"
    }
}
