package unnamed

/**
 * One shared instance with no state, visible only inside this module.
 */
internal object EmptyObject
