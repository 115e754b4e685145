/*
 * Member scope over a chain of several types' scopes that keeps only the most specific member in
 * each overridable group of functions, variables and function descriptors. The factory builds a
 * ChainedMemberScope from the types' descriptors and wraps it only when there is more than one
 * scope, so every lookup first runs through the adapter's superclass and is then filtered.
 */
package unnamed

class MostSpecificMemberScope private constructor(
  private val message: String,
  override val workerScope: MemberScope
) : AbstractScopeAdapter() {

  override fun getContributedFunctions(name: Name, location: LocationProvider): Collection<FunctionDescriptor> {
    return super.getContributedFunctions(name, location).selectMostSpecificInEachOverridableGroup { this }
  }

  override fun getContributedVariables(name: Name, location: LocationProvider): Collection<ComponentFactoryHolder> {
    return super.getContributedVariables(name, location).selectMostSpecificInEachOverridableGroup { this }
  }

  @Suppress("UNCHECKED_CAST")
  override fun getContributedDescriptors(
    kindFilter: DescriptorKindFilter,
    nameFilter: (Name) -> Boolean
  ): Collection<DeclarationDescriptor> {
    // Only FunctionDescriptor2 entries are reduced; every other descriptor is appended unchanged
    // after the reduced functions.
    val (functions, others) = super.getContributedDescriptors(kindFilter, nameFilter).partition { it is FunctionDescriptor2 }
    return (functions as Collection<FunctionDescriptor2>).selectMostSpecificInEachOverridableGroup { this } + others
  }

  companion object {
    /**
     * Returns the chained scope itself when there is at most one scope.
     */
    @JvmStatic
    fun create(message: String, types: Collection<TypeDescriptor2>): MemberScope {
      val scopes = types.map { it.descriptor }.toScopeList()
      val scopeChain = ChainedMemberScope.FACTORY.create(message, scopes)
      // With zero or one scope there is nothing to choose between, so the plain chain is returned.
      return if (scopes.size <= 1) scopeChain else MostSpecificMemberScope(message, scopeChain)
    }
  }
}
