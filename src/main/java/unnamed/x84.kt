package unnamed

/** An Rx consumer. */
typealias x84<T> = io.reactivex.functions.Consumer<T>
