package unnamed

/** An observer of an Rx single. */
typealias n8g<T> = io.reactivex.SingleObserver<T>
