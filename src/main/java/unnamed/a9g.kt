package unnamed

/** An Rx maybe that is also an observer. */
typealias a9g<T> = io.reactivex.subjects.MaybeSubject<T>
