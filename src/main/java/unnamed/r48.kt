package unnamed

/** OkHttp headers. */
typealias r48 = okhttp3.Headers
