package unnamed

/** Told a firmware update's progress ([ProgressTracker]) and its end. */
interface ProgressListener {
    fun onDone()

    fun onProgressEvent(progressEvent: ProgressEvent)
}
