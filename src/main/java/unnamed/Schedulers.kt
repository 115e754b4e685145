package unnamed

/** Rx's standard schedulers, under the name the code imports them by. */
typealias Schedulers = io.reactivex.schedulers.Schedulers
