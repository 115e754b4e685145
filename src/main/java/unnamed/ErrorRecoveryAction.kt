package unnamed

/** What the user chose on a setup error screen to recover from it. */
enum class ErrorRecoveryAction {
    RETRY,
    QUIT,
    GET_HELP,
    NO_DEVICE_CORONADO_GET_HELP,
}
