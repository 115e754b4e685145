/*
 * A package fragment for one FqName that contains nothing: no members, annotations or supertypes,
 * and it is never deprecated. Equality and hashCode depend only on that name, so two instances for
 * the same FqName are interchangeable.
 */
package unnamed

internal class EmptyPackageFragment(private val fqName: FqName) : AbstractScreenBase(),
    DeclarationContainer2 {
    override val isDeprecated: Boolean
        get() = false

    override fun getContributedMembers(nameFilter: (Name) -> Boolean): Collection<JavaClass> =
        emptyList()

    /**
     * Returns the stored name itself, which equals, hashCode and toString all use.
     */
    override fun getMemberScope(): FqName = fqName

    override fun equals(other: Any?): Boolean =
        other is EmptyPackageFragment && this.getMemberScope() == other.getMemberScope()

    override fun hashCode(): Int = getMemberScope().hashCode()

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor2? = null

    override fun toString(): String = "${EmptyPackageFragment::class.java.name}: ${getMemberScope()}"

    override val supertypes: Collection<DeclarationContainer2>
        get() = emptyList()

    override val annotations: List<AnnotationDescriptor2>
        get() = emptyList()
}
