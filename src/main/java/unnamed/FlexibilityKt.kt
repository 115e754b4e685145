package unnamed

/**
 * Returns whether this is not [Flexibility.INFLEXIBLE].
 */
val Flexibility.isFlexible: Boolean
    get() = this != Flexibility.INFLEXIBLE
