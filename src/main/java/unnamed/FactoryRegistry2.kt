package unnamed

import com.google.home.annotation.HomeExperimentalApi

/**
 * Holds a [TraitHolder2] factory and looks up field metadata by tag id or by name.
 */
open class FactoryRegistry2<T : ConnectivityContainer>(val factory: TraitHolder2<T>) {

    /**
     * Finds the field with the given tag id; this base lookup knows no fields.
     */
    @HomeExperimentalApi
    open fun findByTag(tagId: Int): FieldInfo? {
        return when (tagId) {
            else -> null
        }
    }

    /**
     * Finds the field with the given name; this base lookup knows no fields.
     */
    @HomeExperimentalApi
    open fun findByName(name: String): FieldInfo? {
        return when (name) {
            else -> null
        }
    }
}
