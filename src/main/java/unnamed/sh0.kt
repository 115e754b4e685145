package unnamed

/** Rx schedulers of Android's main thread. */
typealias sh0 = io.reactivex.android.schedulers.AndroidSchedulers
