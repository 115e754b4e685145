package unnamed

/** Why face registration failed; picks the error page's text, and whether it offers a retry. */
enum class RegisterFaceErrorType {
    BLE,
    GENERAL,
    NETWORK,
}
