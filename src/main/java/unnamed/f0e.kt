package unnamed

/** A Retrofit query parameter. */
typealias f0e = retrofit2.http.Query
