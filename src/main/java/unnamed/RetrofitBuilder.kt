package unnamed

/** Retrofit's builder of an HTTP client API. */
typealias RetrofitBuilder = retrofit2.Retrofit.Builder
