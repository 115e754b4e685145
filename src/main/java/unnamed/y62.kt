package unnamed

/** A Retrofit request body. */
typealias y62 = retrofit2.http.Body
