package unnamed

/** An OkHttp request body. */
typealias wpe = okhttp3.RequestBody
