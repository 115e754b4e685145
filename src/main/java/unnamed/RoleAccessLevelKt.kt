package unnamed

/**
 * The access level a lock user's role gives on the lock: the owner (superuser) is Admin, a
 * resident (manager) Normal and a guest (user) Guest.
 */
fun User.Role.toAccessLevel(): AccessLevel3 = when (this) {
    User.Role.OwnerRole -> AccessLevel3.Admin
    User.Role.ResidentRole -> AccessLevel3.Normal
    User.Role.GuestRole -> AccessLevel3.Guest
}

/** The highest of [levels] in AccessLevel3's order (Admin, Normal, Guest, Unknown); null when empty. */
fun highestAccessLevel(levels: List<AccessLevel3>): AccessLevel3? = levels.minByOrNull { it.ordinal }

/**
 * Whether this level is [other] or stands before it in the same order, i.e. grants what [other] requires (the sync
 * daemon syncs the subjects whose required level a connection's level is below).
 */
fun AccessLevel3.isBelow(other: AccessLevel3): Boolean = ordinal <= other.ordinal
