package unnamed

/** A reactive-streams publisher, such as a flowable. */
typealias gzd<T> = org.reactivestreams.Publisher<T>
