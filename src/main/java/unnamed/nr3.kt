package unnamed

/** An Rx completable. */
typealias nr3 = io.reactivex.Completable
