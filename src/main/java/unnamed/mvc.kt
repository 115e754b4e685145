package unnamed

/** An observer of an Rx observable. */
typealias mvc<T> = io.reactivex.Observer<T>
