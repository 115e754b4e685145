package unnamed

/** The app a Matter setup hands the device to: Google Home, or another one. */
enum class AppSelection {
    GoogleHome,
    Other
}
