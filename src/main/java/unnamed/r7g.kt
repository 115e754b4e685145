package unnamed

/** The emitter of an Rx single being created. */
typealias r7g<T> = io.reactivex.SingleEmitter<T>
