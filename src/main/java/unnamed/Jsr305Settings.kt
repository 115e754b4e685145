/*
 * Holds a global level, an optional migration level and per-annotation overrides. Equality,
 * hashing and toString use exactly these three values. Descriptions and the default flag are
 * derived from them.
 */
package unnamed

class Jsr305Settings(
    val globalLevel: moe,
    val migrationLevel: moe? = null,
    val userDefinedLevelForSpecificAnnotation: Map<ok7, moe> = emptyMap(),
) {
    private val descriptions by lazy {
        buildList {
            add(globalLevel.description)
            with(migrationLevel) {
                if (this != null)
                    add("under-migration:${description}")
            }
            for ((k, v) in userDefinedLevelForSpecificAnnotation) {
                add("@$k:${v.description}")
            }
        }.toTypedArray()
    }
    /**
     * Because migrationLevel defaults to null, a global level of IGNORE on its own is not default;
     * migrationLevel must be IGNORE explicitly.
     */
    private val allDefault: kotlin.Boolean =
        globalLevel == moe.IGNORE &&
                migrationLevel == moe.IGNORE &&
                userDefinedLevelForSpecificAnnotation.isEmpty()

    fun isDefault(): kotlin.Boolean {
        return allDefault
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jsr305Settings) return false
        if (globalLevel != other.globalLevel) return false
        if (migrationLevel != other.migrationLevel) return false
        if (userDefinedLevelForSpecificAnnotation != other.userDefinedLevelForSpecificAnnotation) return false
        return true
    }

    override fun hashCode(): Int {
        var result = globalLevel.hashCode()
        // A null migration level contributes 0 to the hash.
        result = 31 * result + (migrationLevel?.hashCode() ?: 0)
        result = 31 * result + userDefinedLevelForSpecificAnnotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "Jsr305Settings(globalLevel=$globalLevel, migrationLevel=$migrationLevel, userDefinedLevelForSpecificAnnotation=$userDefinedLevelForSpecificAnnotation)"
    }
}
