package unnamed

/**
 * The access level a lock user's role gives on the lock: the owner (superuser) is Admin, a
 * resident (manager) Normal and a guest (user) Guest.
 */
fun User2.Role.toAccessLevel(): AccessLevel3 = when (this) {
    User2.Role.OwnerRole -> AccessLevel3.Admin
    User2.Role.ResidentRole -> AccessLevel3.Normal
    User2.Role.GuestRole -> AccessLevel3.Guest
}

/** The highest of [levels] in AccessLevel3's order (Admin, Normal, Guest, Unknown); null when empty. */
fun highestAccessLevel(levels: List<AccessLevel3>): AccessLevel3? = levels.minByOrNull { it.ordinal }

/** Whether this level grants less than [other], in the same order. */
fun AccessLevel3.isBelow(other: AccessLevel3): Boolean = ordinal > other.ordinal
