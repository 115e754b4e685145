package unnamed

/** An Rx subject, under the name the code imports it by. */
typealias Subject<T> = io.reactivex.subjects.Subject<T>
