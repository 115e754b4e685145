package unnamed

/** BackpressureStrategy is io.reactivex.BackpressureStrategy, used here under another name. */
typealias BackpressureStrategy = io.reactivex.BackpressureStrategy
