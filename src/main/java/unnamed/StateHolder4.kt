package unnamed

/**
 * Holder for Activatable state.
 */
class StateHolder4(val state: Activatable)
