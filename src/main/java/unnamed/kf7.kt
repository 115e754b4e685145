package unnamed

/** An Rx flowable. */
typealias kf7<T> = io.reactivex.Flowable<T>
