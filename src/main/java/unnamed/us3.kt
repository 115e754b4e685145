package unnamed

/** An Rx completable that is also an observer. */
typealias us3 = io.reactivex.subjects.CompletableSubject
