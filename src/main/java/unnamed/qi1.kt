package unnamed

/** How an Rx flowable buffers or drops items. */
typealias qi1 = io.reactivex.BackpressureStrategy
