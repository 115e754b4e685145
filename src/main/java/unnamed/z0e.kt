package unnamed

/** A map of Retrofit query parameters. */
typealias z0e = retrofit2.http.QueryMap
