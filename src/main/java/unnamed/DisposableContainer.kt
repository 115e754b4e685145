package unnamed

/** A set of Rx subscriptions disposed together: RxJava's [io.reactivex.disposables.CompositeDisposable]. */
typealias DisposableContainer = io.reactivex.disposables.CompositeDisposable
