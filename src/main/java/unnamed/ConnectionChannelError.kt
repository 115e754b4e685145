package unnamed

/** Why no connection channel to a device could be made. */
enum class ConnectionChannelError {
    ILLEGAL_DEVICE_STATE,
    ILLEGAL_ARGUMENT,
    CONNECTION_FAILED
}
