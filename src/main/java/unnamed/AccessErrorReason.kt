package unnamed

enum class AccessErrorReason {
    UNKNOWN,

    /**
     * Unable to get users.
     */
    UNABLE_TO_GET_USERS,
    /**
     * Unable to get credentials.
     */
    UNABLE_TO_GET_CREDENTIALS,

    /**
     * Unable to find the current user.
     */
    UNABLE_TO_FIND_CURRENT_USER,

    /**
     * Failure to re-send an invite to a user.
     */
    UNABLE_TO_RESEND_INVITE,

    /**
     * Network connectivity error.
     */
    NETWORK_CONNECTIVITY_FAILURE,

    /**
     * NO_BLUETOOTH_OR_WIFI_CONNECTION means neither transport was available, and
     * NO_BLUETOOTH_CONNECTION concerns Bluetooth alone.
     */
    DEVICE_CONNECTION_FAILURE,

    NO_BLUETOOTH_OR_WIFI_CONNECTION,

    NO_BLUETOOTH_CONNECTION,
}
