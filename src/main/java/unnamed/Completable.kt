package unnamed

/** Completable is io.reactivex.Completable, used here under another name. */
typealias Completable = io.reactivex.Completable
