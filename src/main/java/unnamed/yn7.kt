package unnamed

/** Rx's stock functions and consumers. */
typealias yn7 = io.reactivex.internal.functions.Functions
