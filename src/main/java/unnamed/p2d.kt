package unnamed

/** A Retrofit POST request. */
typealias p2d = retrofit2.http.POST
