package unnamed

/** An Rx single. */
typealias j6g<T> = io.reactivex.Single<T>
