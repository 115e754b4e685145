package unnamed

/** An OkHttp response, under the name the code imports it by. */
typealias Response = okhttp3.Response
