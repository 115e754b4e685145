package unnamed

/** An Rx observable. */
typealias btc<T> = io.reactivex.Observable<T>
