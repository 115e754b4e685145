package unnamed

/** A Retrofit PUT request. */
typealias r2d = retrofit2.http.PUT
