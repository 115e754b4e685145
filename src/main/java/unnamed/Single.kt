package unnamed

/** An Rx single, under the name the code imports it by. */
typealias Single<T> = io.reactivex.Single<T>
