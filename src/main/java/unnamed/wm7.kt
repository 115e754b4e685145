package unnamed

/** An Rx function. */
typealias wm7<T, R> = io.reactivex.functions.Function<T, R>
