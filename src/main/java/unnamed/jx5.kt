package unnamed

/** Builds Rx disposables. */
typealias jx5 = io.reactivex.disposables.Disposables
