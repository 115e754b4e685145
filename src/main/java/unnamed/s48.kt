package unnamed

/** Fixed Retrofit request headers. */
typealias s48 = retrofit2.http.Headers
