package unnamed

/** An OkHttp request. */
typealias tpe = okhttp3.Request
