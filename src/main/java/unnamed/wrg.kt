package unnamed

/** A reactive-streams subscription. */
typealias wrg = org.reactivestreams.Subscription
