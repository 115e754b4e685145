package unnamed

/** AndroidSchedulers is io.reactivex.android.schedulers.AndroidSchedulers, used here under another name. */
typealias AndroidSchedulers = io.reactivex.android.schedulers.AndroidSchedulers
