package unnamed

/** Rx's standard schedulers. */
typealias b7f = io.reactivex.schedulers.Schedulers
