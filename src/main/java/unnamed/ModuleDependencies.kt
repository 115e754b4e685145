/*
 * Exposes a module's dependencies through the ResourceGroups view, with each view property
 * returning one constructor value unchanged.
 */
package unnamed

/**
 * Dependencies of a module.
 */
internal class ModuleDependencies(
  val allDependencies: List<Module>,
  val modulesWhoseInternalsAreVisible: Set<Module>,
  val directExpectedByDependencies: List<Module>,
  val allExpectedByDependencies: Set<Module>,
) : ResourceGroups {

  override val allResources: List<Module>
    get() = allDependencies

  /**
   * Returns the modules whose internals are visible as the unique resources.
   */
  override val uniqueResources: Set<Module>
    get() = modulesWhoseInternalsAreVisible

  override val visibleResources: List<Module>
    get() = directExpectedByDependencies
}
