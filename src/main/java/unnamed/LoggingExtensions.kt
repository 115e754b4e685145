package unnamed

/**
 * Logs [throwable] under [tag] at level 6 (error) when this sink's level allows it.
 */
fun LogSink.logError(tag: String, throwable: Throwable) {
    // Sinks whose threshold is above 6 drop errors entirely.
    if (level <= 6) {
        log(tag, 6, null, throwable)
    }
}
