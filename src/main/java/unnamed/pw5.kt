package unnamed

/** An Rx subscription that can be disposed. */
typealias pw5 = io.reactivex.disposables.Disposable
