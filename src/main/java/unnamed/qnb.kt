package unnamed

/** An Rx maybe. */
typealias qnb<T> = io.reactivex.Maybe<T>
