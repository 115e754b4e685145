package unnamed

/** A Retrofit DELETE request. */
typealias oo4 = retrofit2.http.DELETE
