package unnamed

/**
 * Returns true if this [AccessLevel] is at most as high as the other, false otherwise.
 */
fun AccessLevel.isAtMost(accessLevel: AccessLevel): Boolean {
    // Enum comparison follows declaration order, and levels are declared highest first.
    return this.ordinal >= accessLevel.ordinal
}

/**
 * Takes an [Iterable] of [AccessLevel]s and returns the highest one, or null if it is empty.
 */
fun Iterable<AccessLevel>.maxLevel(): AccessLevel? {
    return this.minOrNull()
}
