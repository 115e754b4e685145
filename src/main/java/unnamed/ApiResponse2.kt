package unnamed

/** The callers' second name for [ApiResponse]. */
typealias ApiResponse2<T> = ApiResponse<T>
