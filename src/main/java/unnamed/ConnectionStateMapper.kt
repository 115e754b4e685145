package unnamed

/**
 * Tells whether a connection state has left the initializing state.
 */
internal val ConnectionStateMapper = { state: ConnectionState ->
    state != ConnectionState.Initializing
}
