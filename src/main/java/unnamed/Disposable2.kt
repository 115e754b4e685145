package unnamed

/** An Rx subscription: RxJava's [io.reactivex.disposables.Disposable]. */
typealias Disposable2 = io.reactivex.disposables.Disposable
