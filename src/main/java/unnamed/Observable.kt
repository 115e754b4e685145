package unnamed

/** An Rx observable, under the name the code imports it by. */
typealias Observable<T> = io.reactivex.Observable<T>
