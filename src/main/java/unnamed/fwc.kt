package unnamed

/** The OkHttp client. */
typealias fwc = okhttp3.OkHttpClient
