package unnamed

/** A hot stream that callers push events into: RxJava's PublishProcessor under another name (as SubjectSource). */
typealias EventSubject<T> = io.reactivex.processors.PublishProcessor<T>
