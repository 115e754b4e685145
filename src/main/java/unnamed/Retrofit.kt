package unnamed

/** The Retrofit HTTP client, under the name the code imports it by. */
typealias Retrofit = retrofit2.Retrofit
