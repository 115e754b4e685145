package unnamed

/** An Rx scheduler. */
typealias r6f = io.reactivex.Scheduler
