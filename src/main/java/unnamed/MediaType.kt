package unnamed

/** An OkHttp media type, under the name the code imports it by. */
typealias MediaType = okhttp3.MediaType
