package unnamed

/** RxJava's shared function instances (EMPTY_ACTION, emptyConsumer(), identity() ..) under another name. */
typealias DelayPolicy = io.reactivex.internal.functions.Functions
