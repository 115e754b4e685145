package unnamed

/** A Retrofit GET request. */
typealias qo7 = retrofit2.http.GET
