package unnamed

import com.google.home.annotation.HomeExperimentalApi

/**
 * Both lookups return null by default, so implementers override only what they support.
 */
@HomeExperimentalApi
interface AttributeLookup {
    /**
     * Looks up a field by its integer tag. Returns null by default.
     */
    fun findByTag(tagId: Int): FieldInfo? = null

    /**
     * Looks up a field by its name. Returns null by default.
     */
    fun findByName(name: String): FieldInfo? = null
}
