package unnamed

/** What the user chose on a Wi-Fi setup error screen. */
enum class ErrorAction {
    RETRY,
    QUIT,
}
