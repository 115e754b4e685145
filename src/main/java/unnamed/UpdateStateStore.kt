package unnamed

/**
 * The store of the window actuators' update state that WaOtaUpdateViewModelFactory has injected;
 * written from that caller, which calls none of its members.
 */
interface UpdateStateStore
