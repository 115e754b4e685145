package unnamed

/**
 * Categories explaining why a requested device action failed.
 */
enum class ErrorReason2 {
    /**
     * The requested action failed because illegal arguments were provided.
     */
    ILLEGAL_ARGUMENT,

    /**
     * The requested action failed because the device is in an illegal state.
     */
    ILLEGAL_DEVICE_STATE,

    /**
     * The operation failed because the connection to the device was not established.
     */
    CONNECTION_FAILED,
}
