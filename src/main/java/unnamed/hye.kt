package unnamed

/** Lets Retrofit calls return Rx types. */
typealias hye = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
