package unnamed

/** What an Rx single is built from, under the name the code imports it by. */
typealias SingleSource<T> = io.reactivex.SingleSource<T>
