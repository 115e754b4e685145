package unnamed

/** CompletableSource is io.reactivex.CompletableSource, used here under another name. */
typealias CompletableSource = io.reactivex.CompletableSource
