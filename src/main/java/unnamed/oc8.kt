package unnamed

/** Logs OkHttp requests and responses. */
typealias oc8 = okhttp3.logging.HttpLoggingInterceptor
