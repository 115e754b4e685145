package unnamed

/** An observer of an Rx completable. */
typealias os3 = io.reactivex.CompletableObserver
