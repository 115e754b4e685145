package unnamed

/** An Rx maybe, under the name the code imports it by. */
typealias Maybe<T> = io.reactivex.Maybe<T>
