package unnamed

/** An Rx two-argument function. */
typealias px1<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
