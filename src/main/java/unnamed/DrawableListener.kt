package unnamed

/**
 * A [DrawableCallback] that declares no members of its own.
 */
interface DrawableListener : DrawableCallback
