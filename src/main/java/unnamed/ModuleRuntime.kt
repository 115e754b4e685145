/*
 * Builds a runtime module from a class loader, keeping the component container and a ModuleLoader
 * that shares the same class finder.
 */
package unnamed

class ModuleRuntime private constructor(
    private val container: DeserializationComponents,
    private val moduleLoader: ModuleLoader,
) {
    fun getContainer(): DeserializationComponents = container

    fun getDescriptor(): DeclarationDescriptor2 = container.descriptor

    fun getLoader(): ModuleLoader = moduleLoader

    companion object {
        fun create(classLoader: ClassLoader): ModuleRuntime {
            // This single finder goes both to the factory and to the ModuleLoader, so both look
            // classes up through the given loader.
            val deps1 = RuntimeClassFinder(classLoader)
            val result = RuntimeComponentsFactory.create(
                deps1,
                RuntimeClassFinder(Unit::class.java.classLoader),
                ClassLoaderClassFinder(classLoader),
                "runtime module for $classLoader",
                RuntimeReporter,
                JavaSourceElementFactory,
            )
            val container = result.components.componentProvider
            val moduleLoader = ModuleLoader(result.resolver, deps1)
            return ModuleRuntime(container, moduleLoader)
        }
    }
}
