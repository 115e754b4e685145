package unnamed

/**
 * Three unlock options, from app only up to app, PIN and fingerprint.
 */
enum class UnlockMode {
    APP_ONLY,
    APP_AND_PIN,
    APP_PIN_AND_FINGERPRINT
}
