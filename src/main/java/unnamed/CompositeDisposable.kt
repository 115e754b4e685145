package unnamed

/** CompositeDisposable is io.reactivex.disposables.CompositeDisposable, used here under another name. */
typealias CompositeDisposable = io.reactivex.disposables.CompositeDisposable
