package unnamed

/** What an Rx completable is built from. */
typealias ts3 = io.reactivex.CompletableSource
