package unnamed

/** An OkHttp response. */
typealias ise = okhttp3.Response
