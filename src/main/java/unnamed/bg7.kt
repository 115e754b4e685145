package unnamed

/** The emitter of an Rx flowable being created. */
typealias bg7<T> = io.reactivex.FlowableEmitter<T>
