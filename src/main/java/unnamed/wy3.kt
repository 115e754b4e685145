package unnamed

/** Several Rx disposables disposed together. */
typealias wy3 = io.reactivex.disposables.CompositeDisposable
