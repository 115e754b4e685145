package unnamed

/** An OkHttp media type. */
typealias lrb = okhttp3.MediaType
