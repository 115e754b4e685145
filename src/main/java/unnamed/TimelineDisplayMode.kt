package unnamed

/** What the video timeline slider's time label shows: the whole duration, or the elapsed position. */
enum class TimelineDisplayMode {
    Total,
    Elapsed,
}
