package unnamed

/** Consumer is io.reactivex.functions.Consumer, used here under another name. */
typealias Consumer<T> = io.reactivex.functions.Consumer<T>
