package unnamed

/** The callers' second name for [SuccessResponse2]. */
typealias ApiSuccess<T> = SuccessResponse2<T>
