package unnamed

/** Why a keypad could not be reached: the phone has no network, or the keypad does not answer. */
enum class ConnectionFailureType {
    NO_NETWORK_CONNECTION,
    NO_KEYPAD_CONNECTION
}
