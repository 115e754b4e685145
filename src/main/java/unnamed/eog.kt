package unnamed

/** A Retrofit response read as a stream. */
typealias eog = retrofit2.http.Streaming
