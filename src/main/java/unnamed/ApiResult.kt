package unnamed

/** The callers' second name for the two-sided [Result]. */
typealias ApiResult<V, E> = Result<V, E>
