package unnamed

/** The callback of an OkHttp call. */
typealias qo2 = okhttp3.Callback
