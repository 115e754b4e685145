package unnamed

/** A Retrofit path parameter. */
typealias wbd = retrofit2.http.Path
