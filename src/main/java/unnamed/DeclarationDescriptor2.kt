/*
 * Extends DeclarationDescriptor with lookups by FqName and capability key and with override
 * queries. Its default members make every implementer visit as a module declaration with no
 * container.
 */
package unnamed

interface DeclarationDescriptor2 : DeclarationDescriptor {
    fun getTypeSubstitution(fqName: FqName): LibsUiState

    fun getModule(): KotlinBuiltIns

    fun <T> getCapability(key: Key2<T>): T?

    fun getContributedDescriptors(fqName: FqName, nameFilter: (Name) -> Boolean): Collection<FqName>

    fun getOverriddenDescriptors(): List<DeclarationDescriptor2>
    fun overrides(other: DeclarationDescriptor2): Boolean

    /**
     * Always dispatches to visitModuleDeclaration, whatever the implementing type, unless
     * overridden.
     */
    override fun <R, D> accept(visitor: DeclarationDescriptorVisitor<R, D>, data: D): R {
        return visitor.visitModuleDeclaration(this, data)
    }

    /**
     * Null marks the descriptor as having no enclosing declaration.
     */
    override val containingDeclaration: DeclarationDescriptor?
        get() = null
}
