package unnamed

/** The tabs of the house screen's navigation bar. */
enum class Tab {
    Home,
    Doorbell,
    ActivityFeed,
    AccessControl,
    GuestAccessControl,
    Settings,
    Dashboard,
}
