package unnamed

import kotlin.Metadata

/**
 * Holds a reference to the Kotlin [Metadata] annotation class and a shared object instance.
 */
internal object MetadataReferences {
    /**
     * Reference to the Kotlin metadata annotation class.
     */
    val metadataClass = Metadata::class.java

    /**
     * A shared object instance.
     */
    val lock = kotlin.Any()
}
