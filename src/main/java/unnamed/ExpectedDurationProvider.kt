package unnamed

/** A firmware update step that knows how long it is expected to take (the update tasks' ProgressStep), in milliseconds. */
interface ExpectedDurationProvider {
    fun getExpectedDuration(): Long
}
