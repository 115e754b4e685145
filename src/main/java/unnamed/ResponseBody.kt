package unnamed

/** An OkHttp response body, under the name the code imports it by. */
typealias ResponseBody = okhttp3.ResponseBody
