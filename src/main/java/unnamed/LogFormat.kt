package unnamed

/**
 * The log format to use for log output
 */
enum class LogFormat {
    /**
     * Declaration order fixes the ordinals, so reordering changes them.
     */
    PRETTY,
    DEBUG,
    NONE
}
