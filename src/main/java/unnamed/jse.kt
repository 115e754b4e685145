package unnamed

/** A Retrofit response. */
typealias jse<T> = retrofit2.Response<T>
