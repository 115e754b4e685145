package unnamed

/** An observer of an Rx maybe. */
typealias wh7<T> = io.reactivex.MaybeObserver<T>
