package unnamed

/** CompletableEmitter is io.reactivex.CompletableEmitter, used here under another name. */
typealias CompletableEmitter = io.reactivex.CompletableEmitter
