package unnamed

/** RxAndroid's schedulers (mainThread()) under the name the code uses for them. */
typealias MainThreadScheduler = io.reactivex.android.schedulers.AndroidSchedulers
