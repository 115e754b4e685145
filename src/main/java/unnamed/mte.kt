package unnamed

/** The Retrofit HTTP client. */
typealias mte = retrofit2.Retrofit
