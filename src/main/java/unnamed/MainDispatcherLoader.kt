/*
 * Loads the main dispatcher once, when the object is first used. Every ServiceLoaderInterface
 * factory that ServiceLoader finds is listed, and the one with the highest priority creates the
 * dispatcher. An empty list, a null result or any thrown error falls back to a missing dispatcher
 * instead.
 */
package unnamed

import java.util.ServiceLoader

internal object MainDispatcherLoader {

    init {
        // The flag is read, but factories are always loaded through ServiceLoader below.
        systemProp("kotlinx.coroutines.fast.service.loader", true)
    }

    @JvmField
    val dispatcher: MainDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainDispatcher {
        return try {
            val factories = ServiceLoader.load(
                ServiceLoaderInterface::class.java,
                ServiceLoaderInterface::class.java.classLoader
            ).iterator().asSequence().toList()
            // maxByOrNull gives null for an empty list and keeps the first factory found on ties.
            // The full list is handed to tryCreateDispatcher.
            factories.maxByOrNull { it.priority }?.tryCreateDispatcher(factories)
                ?: createMissingDispatcher()
        } catch (e: Throwable) {
            // Catches any Throwable raised while loading or creating, and passes it on to the
            // missing dispatcher.
            createMissingDispatcher(e)
        }
    }
}
