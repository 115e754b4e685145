package unnamed

/** What an Rx single is built from. */
typealias z8g<T> = io.reactivex.SingleSource<T>
