package unnamed

/** A subscriber of an Rx flowable. */
typealias yob<T> = io.reactivex.FlowableSubscriber<T>
