package unnamed

/** A reactive-streams publisher, under the name the code imports it by. */
typealias Publisher<T> = org.reactivestreams.Publisher<T>
