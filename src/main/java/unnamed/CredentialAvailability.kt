package unnamed

/** Whether a credential type can be used on a lock now, or needs Wi-Fi or a module first. */
enum class CredentialAvailability {
    Available,
    Unavailable,
    WifiRequired,
    ModuleRequired
}
