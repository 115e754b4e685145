package unnamed

/**
 * Access levels, each of which may be upgradable to another level:
 * - Normal can be upgraded to Admin
 * - Admin is not upgradable
 * - Guest is not upgradable
 * - Unknown is not upgradable
 */
enum class AccessLevel3(
    private val upgradableTo: AccessLevel3? = null
) {
    Admin,
    /**
     * Normal's only upgrade is Admin. Admin itself upgrades to nothing, so Normal is never
     * upgradable to Normal.
     */
    Normal(Admin),
    Guest,
    Unknown;

    /** True when this level already meets [other]: levels are declared from the highest (Admin) down. */
    fun isAtMost(other: AccessLevel3): Boolean = ordinal <= other.ordinal

    internal fun isUpgradableTo(accessLevel: AccessLevel3): Boolean {
        if (upgradableTo == null) return false
        return upgradableTo == accessLevel || upgradableTo.isUpgradableTo(accessLevel)
    }
}
