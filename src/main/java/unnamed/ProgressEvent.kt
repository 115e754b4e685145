package unnamed

/** One progress report of a firmware update: the whole update's fraction done (0..1), and whether it finished. */
class ProgressEvent(val progress: Float, val isDone: Boolean)
