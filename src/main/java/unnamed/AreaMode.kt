package unnamed

/**
 * The arming mode of a security area whose settings (exit/entry delays, volumes) a screen edits:
 * HOME is the part set, AWAY the full set (DelaySettingsFragment reads part* / full* delays by it).
 * Passed between the mode, delay and volume screens as a navigation argument.
 */
enum class AreaMode {
    HOME,
    AWAY,
}
