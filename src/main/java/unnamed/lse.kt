package unnamed

/** An OkHttp response body. */
typealias lse = okhttp3.ResponseBody
