package unnamed

/** An OkHttp interceptor. */
typealias dv8 = okhttp3.Interceptor
