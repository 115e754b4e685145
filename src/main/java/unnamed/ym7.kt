package unnamed

/** A function of any arity. */
typealias ym7<R> = kotlin.Function<R>
